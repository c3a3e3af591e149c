/*
 * Carries several friends' full profiles as an array of FriendUserProtocol under "friendusers".
 * toJson appends each non-null element's JSON in order; fromJson sizes a new array to the JSON
 * array's length and fills every slot with a freshly parsed FriendUserProtocol, so what it builds
 * has no null slots. A missing key or a non-array value yields an empty array.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个好友的详细资料（100026，回应带 ids 的 10005）。
 */
public class FriendUsersResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友资料 */
	private FriendUserProtocol[] friendUsers;

	public FriendUsersResultProtocol() {
		initialize();
	}

	public FriendUserProtocol[] getFriendUsers() {
		return friendUsers;
	}

	public void setFriendUsers(FriendUserProtocol[] friendUsers) {
		this.friendUsers = friendUsers;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendUsers = new FriendUserProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray array = new JSONArray();
			if (friendUsers != null) {
				for (int i = 0; i < friendUsers.length; i++) {
					// Skipping null slots shifts indices: [a, null, b] is written as two entries,
					// so b sits at index 1 after a read.
					if (friendUsers[i] != null)
						array.put(friendUsers[i].toJson());
				}
			}
			json.put("friendusers", array);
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
		JSONArray friendUsersArray = json.optJSONArray("friendusers");
		if (friendUsersArray != null) {
			friendUsers = new FriendUserProtocol[friendUsersArray.length()];
			for (int i = 0; i < friendUsersArray.length(); i++) {
				friendUsers[i] = new FriendUserProtocol();
				// A slot holding something other than an object, such as a number, reaches
				// FriendUserProtocol.fromJson as null and becomes an all-default profile rather
				// than being dropped.
				friendUsers[i].fromJson(friendUsersArray.optJSONObject(i));
			}
		} else {
			friendUsers = new FriendUserProtocol[0];
		}
	}
}
