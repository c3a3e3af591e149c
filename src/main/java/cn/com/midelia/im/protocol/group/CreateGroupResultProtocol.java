/*
 * Carries the create-group reply as a single ResultProtocol nested under "resultprotocol". Unlike
 * the friend replies, it keeps one ResultProtocol instance for its whole life: initialize and
 * fromJson reset or refill that instance in place, so a reference taken from the getter follows
 * every later read.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群应答，协议 1000024。
 * 键："resultprotocol" 结果。
 */
public class CreateGroupResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果，errorid 0 为成功 */
	private ResultProtocol resultProtocol;

	public CreateGroupResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The field is null only on the first call; every later call resets the existing object
		// instead of replacing it.
		if (resultProtocol == null) {
			resultProtocol = new ResultProtocol();
		} else {
			resultProtocol.initialize();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("resultprotocol", resultProtocol.toJson());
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
			if (json.has("resultprotocol")) {
				// getJSONObject throws when the key holds null or a non-object value, and the
				// catch then resets the result to its defaults.
				resultProtocol.fromJson(json.getJSONObject("resultprotocol"));
			} else {
				resultProtocol.initialize();
			}
		} catch (JSONException e) {
			resultProtocol.initialize();
			e.printStackTrace();
		}
	}
}
