/*
 * The answer a user sends to a friend request, carrying the requester's id, the decision and the
 * target group. Callers can set the values but there are no getters, so toJson is the only way
 * they leave the object. fromJson reads with opt getters, so missing or unconvertible keys fall
 * back to 0 and false.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对好友申请的答复（10009），由被申请方发出；服务器再把 10010 推给申请方。
 * 键："friendid"，"agree"，"groupid"。
 */
public class AddFriendUserAuthenticationProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 申请方id */
	private int friendID;
	/** 是否同意 */
	private boolean agree;
	/** 同意后放入的好友分组id */
	private int groupID;

	public AddFriendUserAuthenticationProtocol() {
		initialize();
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendID = 0;
		agree = false;
		groupID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		// All three puts share one try, so if one throws, the keys after it are not added.
		try {
			json.put("friendid", friendID);
			json.put("agree", agree);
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
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		friendID = json.optInt("friendid", 0);
		agree = json.optBoolean("agree", false);
		groupID = json.optInt("groupid", 0);
	}
}
