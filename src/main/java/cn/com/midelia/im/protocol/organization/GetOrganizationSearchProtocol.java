/*
 * Search request holding one keyword string; the caller sets it, and toJson adds it to the
 * base-class object.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构中按关键字搜索人员，协议 800006，应答 800007。
 * 键："keywords"。
 */
public class GetOrganizationSearchProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 关键字 */
	private String keyWords;

	public GetOrganizationSearchProtocol() {
		initialize();
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Empty string rather than null, so toJson writes a text value even if setKeyWords is
		// never called.
		keyWords = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("keywords", keyWords);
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
			if (json.has("keywords")) {
				// A missing key gives an empty keyword, the same as after initialize.
				keyWords = json.getString("keywords");
			} else {
				keyWords = "";
			}
		} catch (JSONException e) {
			keyWords = "";
			e.printStackTrace();
		}
	}
}
