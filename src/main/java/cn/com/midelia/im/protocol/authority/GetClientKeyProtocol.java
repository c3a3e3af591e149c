/*
 * Carries a requested key count under "keycount" on top of the base fields. A request is built by
 * setting the count and calling toJson. fromJson reads the count back, giving 0 when the key is
 * absent or its value is not an integer.
 */
package cn.com.midelia.im.protocol.authority;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请一批消息客户端id（clientkey），协议 300001，应答 300002。
 * 键："keycount" 申请的个数。
 */
public class GetClientKeyProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 申请的个数 */
	private int keyCount;

	public GetClientKeyProtocol() {
		initialize();
	}

	public void setKeyCount(int keyCount) {
		this.keyCount = keyCount;
	}

	@Override
	public void initialize() {
		super.initialize();
		keyCount = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("keycount", keyCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// getInt converts numeric text, so {"keycount":"5"} gives 5. {"keycount":"x"} throws,
			// and the catch sets 0.
			if (json.has("keycount")) {
				keyCount = json.getInt("keycount");
			} else {
				keyCount = 0;
			}
		} catch (JSONException e) {
			keyCount = 0;
			e.printStackTrace();
		}
	}
}
