/*
 * Holds one member id, written as "id" after the base keys and read back with 0 as the fallback.
 * No accessors exist for id, so it is reachable only through toJson and fromJson.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群名片（GroupInfoDetailsProtocol 的 "usercardlist" 元素）。
 * 键："id" 成员id。
 */
public class GroupUserCardProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 成员id */
	private int id;

	public GroupUserCardProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets the id and base state instead of parsing.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("id")) {
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
	}
}
