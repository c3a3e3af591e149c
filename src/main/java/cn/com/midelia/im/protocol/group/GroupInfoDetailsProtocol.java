/*
 * Extends the group-info payload with three object arrays of user entries, user states and user
 * cards, serialized under "userlist", "userstatelist" and "usercardlist" after the parent's
 * fields. fromJson rebuilds each array independently from its own key, so a missing key empties
 * only that array, and a null argument resets everything through initialize. Each element's own
 * toJson and fromJson handle its contents.
 */
package cn.com.midelia.im.protocol.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoDetailsProtocol extends GroupInfoProtocol {
	
	private GroupUserCardProtocol[] userCardList;
	private GroupUserProtocol[] userList;
	private GroupUserStateProtocol[] userStateList;
	public GroupUserCardProtocol[] getUserCardList() {
		return userCardList;
	}

	public void setUserCardList(GroupUserCardProtocol[] userCardList) {
		this.userCardList = userCardList;
	}

	public GroupUserProtocol[] getUserList() {
		return userList;
	}

	public void setUserList(GroupUserProtocol[] userList) {
		this.userList = userList;
	}

	public GroupUserStateProtocol[] getUserStateList() {
		return userStateList;
	}

	public void setUserStateList(GroupUserStateProtocol[] userStateList) {
		this.userStateList = userStateList;
	}

	public GroupInfoDetailsProtocol() {
		initialize();
	}

	public void initialize() {
		super.initialize();
		// All three arrays start at length zero so toJson can loop over them without null checks.
		userList = new GroupUserProtocol[0];
		userStateList = new GroupUserStateProtocol[0];
		userCardList = new GroupUserCardProtocol[0];
	}

	public JSONObject toJson() {
		JSONObject json = super.toJson();
		int i;
		JSONArray ja = new JSONArray();
		for (i = 0; i < userList.length; i++) {
			// Null entries are not skipped here, so every element passed to setUserList,
			// setUserStateList or setUserCardList must be non-null.
			ja.put(userList[i].toJson());
		}
		try {
			json.put("userlist", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray js = new JSONArray();
		for (i = 0; i < userStateList.length; i++) {
			js.put(userStateList[i].toJson());
		}
		try {
			json.put("userstatelist", js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray jpa = new JSONArray();
		for (i = 0; i < userCardList.length; i++) {
			jpa.put(userCardList[i].toJson());
		}
		try {
			json.put("usercardlist", jpa);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
		} else {
			int i;
			JSONArray ja;
			// The parent's fields are read first from the same object, so the three list keys sit
			// at the same level as the group-info keys.
			super.fromJson(json);
			ja = null;
			try {
				ja = json.getJSONArray("userlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja) {
				userList = new GroupUserProtocol[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					// A fresh element is created before parsing, so a slot whose value is not a
					// JSON object keeps defaults rather than null, which toJson needs.
					userList[i] = new GroupUserProtocol();
					try {
						userList[i].fromJson(ja.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				userList = new GroupUserProtocol[0];
			}

			ja = null;
			try {
				ja = json.getJSONArray("userstatelist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each list is read on its own: given only {"userlist":[...]}, userStateList and
			// userCardList both come back empty.
			if (null != ja) {
				userStateList = new GroupUserStateProtocol[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					userStateList[i] = new GroupUserStateProtocol();
					try {
						userStateList[i].fromJson(ja.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				userStateList = new GroupUserStateProtocol[0];
			}

			ja = null;
			try {
				ja = json.getJSONArray("usercardlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja) {
				userCardList = new GroupUserCardProtocol[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					userCardList[i] = new GroupUserCardProtocol();
					try {
						userCardList[i].fromJson(ja.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				userCardList = new GroupUserCardProtocol[0];
			}
		}
	}

}
