/*
 * Carries one request to join a group: the applicant's id, nickname and login name, the group's
 * id, name and number, and a free-text note. Only getters are public, so values arrive through
 * fromJson, and toJson writes them all back after the base keys. Every field starts at 0 or "" in
 * initialize and returns to that default whenever its key is missing or unreadable.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入群，协议 21012（发送与推送同id）。
 * 键："userid"，"groupid"，"groupname"，"groupnumber"，"nickname"，"loginname"，"message"。
 */
public class JoinGroupProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 申请人id */
	private int userID;
	/** 群id */
	private int groupID;
	/** 群名称 */
	private String groupName;
	/** 群号 */
	private String groupNumber;
	/** 申请人昵称 */
	private String nickName;
	/** 申请人登录名 */
	private String loginName;
	/** 附言 */
	private String message;

	/**
	 * Calling initialize here means a fresh instance already reports 0 and "" from every getter.
	 */
	public JoinGroupProtocol() {
		initialize();
	}

	public int getUserID() {
		return userID;
	}

	public int getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void initialize() {
		super.initialize();
		userID = 0;
		groupID = 0;
		groupName = "";
		groupNumber = "";
		nickName = "";
		loginName = "";
		message = "";
	}

	@Override
	public JSONObject toJson() {
		// Seven keys follow the base ones, each put wrapped on its own so a failure drops only
		// that key.
		JSONObject json = super.toJson();
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupname", groupName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupnumber", groupNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("nickname", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets everything through initialize, and super.fromJson is not called.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// Keys are read one by one in separate try blocks; e.g. {"userid":"12","groupid":"g"}
		// gives userID 12 and groupID 0, and the string keys still parse.
		try {
			if (json.has("userid")) {
				userID = json.getInt("userid");
			} else {
				userID = 0;
			}
		} catch (JSONException e) {
			userID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("groupid")) {
				groupID = json.getInt("groupid");
			} else {
				groupID = 0;
			}
		} catch (JSONException e) {
			groupID = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("groupname")) {
				groupName = json.getString("groupname");
			} else {
				groupName = "";
			}
		} catch (JSONException e) {
			groupName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("groupnumber")) {
				// The group number is text, not an int, so it is read with getString.
				groupNumber = json.getString("groupnumber");
			} else {
				groupNumber = "";
			}
		} catch (JSONException e) {
			groupNumber = "";
			e.printStackTrace();
		}
		try {
			if (json.has("nickname")) {
				nickName = json.getString("nickname");
			} else {
				nickName = "";
			}
		} catch (JSONException e) {
			nickName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("loginname")) {
				loginName = json.getString("loginname");
			} else {
				loginName = "";
			}
		} catch (JSONException e) {
			loginName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("message")) {
				// The note defaults to "" when none was sent.
				message = json.getString("message");
			} else {
				message = "";
			}
		} catch (JSONException e) {
			message = "";
			e.printStackTrace();
		}
	}
}
