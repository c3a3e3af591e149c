/*
 * Builds and reads the request that deletes a friend: the friend's id and a flag, written as
 * "otherid" and "otherremoveyourself" beside the base-class keys. Both fields default to 0 and
 * false, and fromJson restores those defaults for a null object or for any missing key.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友（100014）。
 */
public class DeleteFriendUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友id */
	private int otherID;
	/** 是否同时从对方好友中删除自己 */
	private boolean otherRemoveYourself;

	public DeleteFriendUserProtocol() {
		initialize();
	}

	public int getOtherID() {
		return otherID;
	}

	public void setOtherID(int otherID) {
		this.otherID = otherID;
	}

	public boolean isOtherRemoveYourself() {
		return otherRemoveYourself;
	}

	public void setOtherRemoveYourself(boolean otherRemoveYourself) {
		this.otherRemoveYourself = otherRemoveYourself;
	}

	@Override
	public void initialize() {
		super.initialize();
		otherID = 0;
		otherRemoveYourself = false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("otherid", otherID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("otherremoveyourself", otherRemoveYourself);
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
		otherID = json.has("otherid") ? json.optInt("otherid", 0) : 0;
		// optBoolean accepts a boolean or the strings "true" and "false" in any case; any other
		// value, such as the number 1, reads as false.
		otherRemoveYourself = json.has("otherremoveyourself") ? json.optBoolean("otherremoveyourself", false) : false;
	}
}
