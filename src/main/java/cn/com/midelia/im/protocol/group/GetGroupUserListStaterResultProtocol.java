/*
 * Holds one group's id and an array of per-user state objects, serialized as "groupid" and
 * "groupuserstatelist". fromJson overwrites both fields from the given object, falling back to 0
 * and an empty array when a key is missing or has the wrong type.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupUserListStaterResultProtocol extends BaseProtocol {

	private int groupID;
	private GroupUserStateProtocol[] groupUserStateList;

	public GroupUserStateProtocol[] getGroupUserStateList() {
		return groupUserStateList;
	}

	public void setGroupUserStateList(GroupUserStateProtocol[] groupUserStateList) {
		this.groupUserStateList = groupUserStateList;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public GetGroupUserListStaterResultProtocol() {
		initialize();
	}

	public void initialize() {
		super.initialize();
		groupID = 0;
		groupUserStateList = new GroupUserStateProtocol[0];
	}

	public JSONObject toJson() {
		JSONObject json = super.toJson();
		int i;
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray ja = new JSONArray();
		for (i = 0; i < groupUserStateList.length; i++) {
			// Entries are not null-checked here, so every slot must hold an object; arrays built
			// by initialize or fromJson satisfy this.
			ja.put(groupUserStateList[i].toJson());
		}
		try {
			json.put("groupuserstatelist", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void fromJson(JSONObject json) {
		int i;
		super.fromJson(json);
		try {
			groupID = json.getInt("groupid");
		} catch (JSONException e) {
			// A missing or non-numeric "groupid" resets the id to 0 rather than keeping the
			// earlier value.
			groupID = 0;
			e.printStackTrace();
		}
		JSONArray ja = null;
		try {
			ja = json.getJSONArray("groupuserstatelist");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != ja) {
			groupUserStateList = new GroupUserStateProtocol[ja.length()];
			for (i = 0; i < ja.length(); i++) {
				groupUserStateList[i] = new GroupUserStateProtocol();
				try {
					groupUserStateList[i].fromJson(ja.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// An absent list replaces, rather than keeps, the array from an earlier parse.
			groupUserStateList = new GroupUserStateProtocol[0];
		}
	}

}
