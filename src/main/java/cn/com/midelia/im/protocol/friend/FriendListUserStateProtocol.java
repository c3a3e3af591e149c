/*
 * Holds the friends' states as an array of UserStateProtocol, serialized under
 * "userstatesprotocol". toJson writes each element's own JSON in order, and fromJson builds one
 * new element per array slot and lets it parse itself. The field starts as an empty array, not
 * null, and fromJson restores an empty array whenever the key is missing or not an array.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友状态列表（10003）。
 */
public class FriendListUserStateProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友状态 */
	private UserStateProtocol[] userStatesProtocol;

	public FriendListUserStateProtocol() {
		initialize();
	}

	public UserStateProtocol[] getUserStatesProtocol() {
		return userStatesProtocol;
	}

	public void setUserStatesProtocol(UserStateProtocol[] userStatesProtocol) {
		this.userStatesProtocol = userStatesProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		userStatesProtocol = new UserStateProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray array = new JSONArray();
			if (userStatesProtocol != null) {
				for (int i = 0; i < userStatesProtocol.length; i++) {
					// Null slots are skipped, so the written array can be shorter: three slots
					// with the middle one null produce two entries, and a later read yields a
					// length-2 array.
					if (userStatesProtocol[i] != null)
						array.put(userStatesProtocol[i].toJson());
				}
			}
			// The key is written even when the field is empty or null, as an empty JSON array.
			json.put("userstatesprotocol", array);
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
		JSONArray userStatesProtocolArray = json.optJSONArray("userstatesprotocol");
		if (userStatesProtocolArray != null) {
			userStatesProtocol = new UserStateProtocol[userStatesProtocolArray.length()];
			for (int i = 0; i < userStatesProtocolArray.length(); i++) {
				userStatesProtocol[i] = new UserStateProtocol();
				// optJSONObject returns null for a slot that is not an object, and that null is
				// passed on to the element's fromJson.
				userStatesProtocol[i].fromJson(userStatesProtocolArray.optJSONObject(i));
			}
		} else {
			userStatesProtocol = new UserStateProtocol[0];
		}
	}
}
