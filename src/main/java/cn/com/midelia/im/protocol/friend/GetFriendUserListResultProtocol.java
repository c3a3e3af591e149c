/*
 * Carries the friend list reply: a version number under "friendversion" and an array of
 * FriendUserTidyProtocol entries under "friendusersprotocol", on top of the base-class keys.
 * toJson writes the version and then the entries in order; fromJson reads the version with a
 * default of 0 and rebuilds the entries one by one through each entry's own fromJson. After
 * initialize or any fromJson the array is non-null, possibly empty.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表应答（10002）。
 */
public class GetFriendUserListResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友列表版本 */
	private int friendVersion;
	/** 好友 */
	private FriendUserTidyProtocol[] friendUsersProtocol;

	public GetFriendUserListResultProtocol() {
		initialize();
	}

	public int getFriendVersion() {
		return friendVersion;
	}

	public void setFriendVersion(int friendVersion) {
		this.friendVersion = friendVersion;
	}

	public FriendUserTidyProtocol[] getFriendUsersProtocol() {
		return friendUsersProtocol;
	}

	public void setFriendUsersProtocol(FriendUserTidyProtocol[] friendUsersProtocol) {
		this.friendUsersProtocol = friendUsersProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendVersion = 0;
		friendUsersProtocol = new FriendUserTidyProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("friendversion", friendVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray array = new JSONArray();
			if (friendUsersProtocol != null) {
				for (int i = 0; i < friendUsersProtocol.length; i++) {
					// Null entries are skipped on write, so the count sent can be smaller than the
					// array length.
					if (friendUsersProtocol[i] != null)
						array.put(friendUsersProtocol[i].toJson());
				}
			}
			json.put("friendusersprotocol", array);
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
		// A missing, null or non-numeric "friendversion" reads as 0, the same as the initialize
		// default.
		friendVersion = json.has("friendversion") ? json.optInt("friendversion", 0) : 0;
		JSONArray friendUsersProtocolArray = json.optJSONArray("friendusersprotocol");
		// The version and the entries are read independently: a reply with a version but no array
		// still sets friendVersion and gets an empty entry array.
		if (friendUsersProtocolArray != null) {
			friendUsersProtocol = new FriendUserTidyProtocol[friendUsersProtocolArray.length()];
			for (int i = 0; i < friendUsersProtocolArray.length(); i++) {
				friendUsersProtocol[i] = new FriendUserTidyProtocol();
				friendUsersProtocol[i].fromJson(friendUsersProtocolArray.optJSONObject(i));
			}
		} else {
			friendUsersProtocol = new FriendUserTidyProtocol[0];
		}
	}
}
