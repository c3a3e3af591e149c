/*
 * Holds one group id on top of the base fields; toJson adds it as "id" and fromJson reads it back,
 * defaulting to 0.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解散群，协议 1000010（请求与推送同id）。
 * 键："id" 群id。
 */
public class DeleteGroupProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int id;

	public DeleteGroupProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
		// Null input resets every field, base ones included, through initialize rather than
		// parsing.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("id")) {
				// A numeric string such as "42" is converted to 42; a non-numeric value throws and
				// falls back to 0.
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
