/*
 * A friend request holding seven values: the target id, a flag, a group id, a message and three
 * requester fields. Every field has a getter and a setter. toJson writes each under a lower-case
 * key in its own try, and fromJson reads them back without throwing, using the initialize defaults
 * for anything absent or unreadable.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友请求（10008）：发出时 friendID 为对方，收到时 userID 等为请求方。
 */
public class AddFriendUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 被加的好友id */
	private int friendID;
	/**
	 * Serialized as "foraddfriend"; it stays false unless it is set or parsed as true.
	 */
	private boolean forAddFriend;
	/** 放入的分组id */
	private int groupID;
	/** 验证信息 */
	private String comments;
	/** 请求方名称 */
	private String userDisplayName;
	/** 请求方id */
	private int userID;
	/** 请求方登录名 */
	private String userLoginName;

	public AddFriendUserProtocol() {
		initialize();
	}

	public int getFriendID() {
		return friendID;
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}

	public boolean isForAddFriend() {
		return forAddFriend;
	}

	public void setForAddFriend(boolean forAddFriend) {
		this.forAddFriend = forAddFriend;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendID = 0;
		forAddFriend = false;
		groupID = 0;
		comments = "";
		userDisplayName = "";
		userID = 0;
		userLoginName = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		// Each key is wrapped on its own, so a failed put on one key does not drop the others.
		try {
			json.put("friendid", friendID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("foraddfriend", forAddFriend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("comments", comments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userdisplayname", userDisplayName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userloginname", userLoginName);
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
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// The has check guards the int and boolean keys: a missing key gives 0 or false, and
		// optInt and optBoolean give the same for values they cannot convert, so "friendid":"abc"
		// yields 0.
		friendID = json.has("friendid") ? json.optInt("friendid", 0) : 0;
		forAddFriend = json.has("foraddfriend") ? json.optBoolean("foraddfriend", false) : false;
		groupID = json.has("groupid") ? json.optInt("groupid", 0) : 0;
		// isNull guards the string keys, so a missing key and an explicit null both give an empty
		// string.
		comments = json.isNull("comments") ? "" : json.optString("comments");
		userDisplayName = json.isNull("userdisplayname") ? "" : json.optString("userdisplayname");
		userID = json.has("userid") ? json.optInt("userid", 0) : 0;
		userLoginName = json.isNull("userloginname") ? "" : json.optString("userloginname");
	}
}
