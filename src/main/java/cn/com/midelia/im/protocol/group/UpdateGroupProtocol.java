/*
 * Extends the group-info payload with two int arrays sent as JSON arrays under "userlist" and
 * "adminlist", with the same layout and rules as the create-group payload. The constructor,
 * initialize and fromJson(null) all set both arrays to length zero, which toJson needs because it
 * reads their lengths without a null check.
 */
package cn.com.midelia.im.protocol.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGroupProtocol extends GroupInfoProtocol {
	private int[] userList;

	public int[] getUserList() {
		return userList;
	}

	public void setUserList(int[] userList) {
		this.userList = userList;
	}
	private int[] adminList;
	public int[] getAdminList() {
		return adminList;
	}

	public void setAdminList(int[] adminList) {
		this.adminList = adminList;
	}

	public UpdateGroupProtocol() {
		initialize();
	}

	public void initialize() {
		super.initialize();
		userList =  new int[0];
		adminList = new int[0];
	}
	
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		int i;
		JSONArray ja = new JSONArray();
		for (i = 0; i < userList.length; i++) {
			ja.put(userList[i]);
		}
		try {
			json.put("userlist", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		 ja = new JSONArray();
		 for (i = 0; i < adminList.length; i++) {
				ja.put(adminList[i]);
			}
		 try {
				json.put("adminlist", ja);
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
			// The parent's fields are read first from the same object, so these keys share its top
			// level.
			super.fromJson(json);
			
			ja = null;
			try {
				ja = json.getJSONArray("userlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja) {
				userList = new int[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					try {
						// An element that getInt cannot read stays 0 and the rest still parse, so
						// [7,"x",9] gives {7,0,9}.
						userList[i] = ja.getInt(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A missing or non-array key replaces the old list with an empty one rather than
				// keeping it.
				userList = new int[0];
			}
			ja = null;
			try {
				ja = json.getJSONArray("adminlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja) {
				adminList = new int[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					try {
						adminList[i] = ja.getInt(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				adminList = new int[0];
			}
		}
	}

}
