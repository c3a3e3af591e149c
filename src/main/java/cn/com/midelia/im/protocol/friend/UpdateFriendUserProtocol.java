/*
 * Builds and reads the request that moves a friend into another branch, written as the friend's
 * "id" and target "branchid" beside the base-class keys. Both ints default to 0 at construction,
 * on a null object and for any missing key; UpdateFriendUserResultProtocol nests one instance as
 * the echoed request.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动好友到分组（100012）。
 */
public class UpdateFriendUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友id */
	private int id;
	/** 目标分组id */
	private int branchID;

	public UpdateFriendUserProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBranchID() {
		return branchID;
	}

	public void setBranchID(int branchID) {
		this.branchID = branchID;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		branchID = 0;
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
			json.put("branchid", branchID);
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
		id = json.has("id") ? json.optInt("id", 0) : 0;
		// A non-numeric value such as "abc" reads as 0, the same as a missing key.
		branchID = json.has("branchid") ? json.optInt("branchid", 0) : 0;
	}
}
