/*
 * The outcome of a friend request as the requester sees it: the other user's id, a text
 * description and a group id. All three have getters and setters. toJson writes each key in a
 * separate try, and fromJson maps a missing key to 0 or an empty string, and a JSON null
 * description to an empty string as well.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友的结果（10010），发给请求方。
 */
public class AddFriendUserResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 对方id */
	private int friendID;
	/** 结果说明 */
	private String describe;
	/** 分组id */
	private int groupID;

	public AddFriendUserResultProtocol() {
		initialize();
	}

	public int getFriendID() {
		return friendID;
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendID = 0;
		describe = "";
		groupID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("friendid", friendID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("describe", describe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 缺少的键取 initialize() 的默认值。
	 */
	@Override
	public void fromJson(JSONObject json) {
		// Null input resets all three fields before anything else is read.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// optInt also returns 0 for a non-numeric value, so "groupid":"x" gives group 0.
		friendID = json.has("friendid") ? json.optInt("friendid", 0) : 0;
		describe = json.isNull("describe") ? "" : json.optString("describe");
		groupID = json.has("groupid") ? json.optInt("groupid", 0) : 0;
	}
}
