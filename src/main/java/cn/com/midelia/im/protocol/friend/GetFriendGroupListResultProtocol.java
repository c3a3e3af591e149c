/*
 * Carries the friend branch list as an array of FriendBranchProtocol under
 * "friendbranchsprotocol". Writing turns each non-null branch into its own JSON object in array
 * order; reading rebuilds a new array of the same length, creating and parsing one branch per
 * slot. Neither initialize nor fromJson leaves the field null: both fall back to an empty array.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友分组列表应答（100100）。版本在基类的 "version"。
 */
public class GetFriendGroupListResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 分组 */
	private FriendBranchProtocol[] friendBranchsProtocol;

	public GetFriendGroupListResultProtocol() {
		initialize();
	}

	public FriendBranchProtocol[] getFriendBranchsProtocol() {
		return friendBranchsProtocol;
	}

	public void setFriendBranchsProtocol(FriendBranchProtocol[] friendBranchsProtocol) {
		this.friendBranchsProtocol = friendBranchsProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		friendBranchsProtocol = new FriendBranchProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			JSONArray array = new JSONArray();
			if (friendBranchsProtocol != null) {
				for (int i = 0; i < friendBranchsProtocol.length; i++) {
					// Null entries are omitted, so setting [b1, null] sends one branch and reads
					// back as a length-1 array.
					if (friendBranchsProtocol[i] != null)
						array.put(friendBranchsProtocol[i].toJson());
				}
			}
			json.put("friendbranchsprotocol", array);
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
		// optJSONArray gives null both when the key is absent and when it holds a non-array value
		// such as a string, and both lead to the empty-array branch.
		JSONArray friendBranchsProtocolArray = json.optJSONArray("friendbranchsprotocol");
		if (friendBranchsProtocolArray != null) {
			friendBranchsProtocol = new FriendBranchProtocol[friendBranchsProtocolArray.length()];
			for (int i = 0; i < friendBranchsProtocolArray.length(); i++) {
				friendBranchsProtocol[i] = new FriendBranchProtocol();
				// Each branch's own fromJson turns a non-object slot into a branch with id 0, name
				// "" and position 0.
				friendBranchsProtocol[i].fromJson(friendBranchsProtocolArray.optJSONObject(i));
			}
		} else {
			friendBranchsProtocol = new FriendBranchProtocol[0];
		}
	}
}
