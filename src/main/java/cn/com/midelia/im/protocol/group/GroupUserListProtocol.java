/*
 * Carries only the id of a group whose member list changed, mapped to "groupid"; there is no
 * setter, so the value comes from fromJson.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员列表变更推送，协议 1000030。
 * 键："groupid" 群id。
 */
public class GroupUserListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 群id */
	private int groupID;

	public GroupUserListProtocol() {
		initialize();
	}

	public int getGroupID() {
		return groupID;
	}

	@Override
	public void initialize() {
		super.initialize();
		groupID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("groupid", groupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets all fields through initialize without calling the base parse.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("groupid")) {
				// A numeric string such as "7" becomes 7; a non-number throws and leaves 0.
				groupID = json.getInt("groupid");
			} else {
				groupID = 0;
			}
		} catch (JSONException e) {
			groupID = 0;
			e.printStackTrace();
		}
	}
}
