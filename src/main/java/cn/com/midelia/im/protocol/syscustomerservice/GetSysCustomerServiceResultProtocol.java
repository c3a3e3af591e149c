/*
 * Holds a result made of two arrays, user entries and branch entries, and converts it to and from
 * a JSON object on top of the fields the base class handles. The constructor calls initialize, so
 * both arrays start out empty rather than null, and toJson's loops rely on that. toJson writes
 * each element's own JSON into arrays under "friendusersprotocol" and "friendbranchsprotocol".
 * fromJson rebuilds both arrays from the same keys and falls back to an empty array for any key
 * that is missing or malformed.
 */
package cn.com.midelia.im.protocol.syscustomerservice;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.friend.FriendBranchProtocol;
import cn.com.midelia.im.protocol.friend.FriendUserTidyProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSysCustomerServiceResultProtocol extends BaseProtocol {
	private static final long serialVersionUID = 1L;
	private FriendUserTidyProtocol[] friendUsersProtocol;
	private FriendBranchProtocol[] friendBranchsProtocol;

	public FriendUserTidyProtocol[] getFriendUsersProtocol() {
		return friendUsersProtocol;
	}
	public void setFriendUsersProtocol(
			FriendUserTidyProtocol[] friendUsersProtocol) {
		this.friendUsersProtocol = friendUsersProtocol;
	}
	public FriendBranchProtocol[] getFriendBranchsProtocol() {
		return friendBranchsProtocol;
	}
	public void setFriendBranchsProtocol(
			FriendBranchProtocol[] friendBranchsProtocol) {
		this.friendBranchsProtocol = friendBranchsProtocol;
	}
	public GetSysCustomerServiceResultProtocol() {
		this.initialize();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		this.friendUsersProtocol = new FriendUserTidyProtocol[0];
		this.friendBranchsProtocol = new FriendBranchProtocol[0];
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		JSONArray jsonArray = new JSONArray();
		// Every element must be non-null, and so must the array itself. A null passed in through a
		// setter makes this throw a NullPointerException.
		for (int i = 0; i < this.friendUsersProtocol.length; i++) {
			jsonArray.put(this.friendUsersProtocol[i].toJson());
		}
		try {
			// A JSONException is only printed, so the key is simply left out of the result.
			json.put("friendusersprotocol", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray = new JSONArray();
		for (int i = 0; i < this.friendBranchsProtocol.length; i++) {
			jsonArray.put(this.friendBranchsProtocol[i].toJson());
		}
		try {
			json.put("friendbranchsprotocol", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Null input resets both arrays to empty instead of keeping earlier data.
		if (json == null) {
			this.initialize();
		} else {
			JSONArray jsonArray;
			// Each array has its own try, so a failure on one key leaves the other array's parsing
			// unaffected.
			super.fromJson(json);
			try {
				jsonArray = json.getJSONArray("friendusersprotocol");
				// If any element is not an object, getJSONObject throws and the catch discards the
				// whole array. For example, [{...}, 5] ends up as an empty array, not a
				// one-element one.
				this.friendUsersProtocol = new FriendUserTidyProtocol[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					this.friendUsersProtocol[i] = new FriendUserTidyProtocol();
					this.friendUsersProtocol[i].fromJson(jsonArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				this.friendUsersProtocol = new FriendUserTidyProtocol[0];
				e.printStackTrace();
			}
			try {
				jsonArray = json.getJSONArray("friendbranchsprotocol");
				this.friendBranchsProtocol = new FriendBranchProtocol[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					this.friendBranchsProtocol[i] = new FriendBranchProtocol();
					this.friendBranchsProtocol[i].fromJson(jsonArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				this.friendBranchsProtocol = new FriendBranchProtocol[0];
				e.printStackTrace();
			}
		}
	}
}
