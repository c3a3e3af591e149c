/*
 * Pairs a member id with that member's state code, mapped to "id" and "userstate" beside the base
 * keys. Both keys parse independently, so a bad state leaves 0 there while the id is still read,
 * and the reverse.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员状态（GroupInfoDetailsProtocol、GetGroupUserListStaterResultProtocol 的元素）。
 * 键："id" 成员id，"userstate" 状态。
 */
public class GroupUserStateProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 成员id */
	private int id;
	/** 状态 */
	private int userState;

	public GroupUserStateProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		userState = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userstate", userState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null resets both fields and the base state via initialize.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("id")) {
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("userstate")) {
				// The state is kept as the raw integer; 0 also stands for a missing or unreadable
				// value.
				userState = json.getInt("userstate");
			} else {
				userState = 0;
			}
		} catch (JSONException e) {
			userState = 0;
			e.printStackTrace();
		}
	}
}
