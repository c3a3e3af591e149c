/*
 * Adds a group id to the base fields so each instance pairs an id with the base-class version;
 * toJson appends "id" and fromJson reads it back, 0 if absent.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群版本（GetGroupListResultProtocol 的 "groupversionlist" 元素）。
 * 键："id" 群id；基类 "version" 为群资料版本。
 */
public class GroupVersionProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int id;

	public GroupVersionProtocol() {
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
				// A fractional value such as 3.7 is truncated to 3 by getInt.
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
