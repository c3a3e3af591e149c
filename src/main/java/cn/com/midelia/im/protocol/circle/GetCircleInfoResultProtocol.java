/*
 * Holds a circle's id, public flag and member-id list as parsed from a reply. There are no
 * setters, so only initialize and fromJson change the fields, and the getters show the last parse.
 * toJson and fromJson handle each key in its own try, so a bad value affects only its own field.
 */
package cn.com.midelia.im.protocol.circle;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子信息应答，协议 410003。
 * 键："id" 圈子id，"open" 是否公开，"userlist" 成员id数组的 JSON 文本。
 */
public class GetCircleInfoResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 圈子id */
	private int id;
	/** 是否公开 */
	private boolean open;
	/** 成员id，JSON 数组文本 */
	private String userList;

	public GetCircleInfoResultProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public boolean isOpen() {
		return open;
	}

	public String getUserList() {
		return userList;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		open = false;
		userList = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("open", open);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userlist", userList);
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
		// A missing key and a value that getInt cannot read both leave id at 0, the initialize
		// default, so callers cannot tell the two apart.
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
		try {
			if (json.has("open")) {
				open = json.getBoolean("open");
			} else {
				open = false;
			}
		} catch (JSONException e) {
			open = false;
			e.printStackTrace();
		}
		try {
			if (json.has("userlist")) {
				// The member list is kept as text; nothing here parses the array inside it.
				userList = json.getString("userlist");
			} else {
				userList = "";
			}
		} catch (JSONException e) {
			userList = "";
			e.printStackTrace();
		}
	}
}
