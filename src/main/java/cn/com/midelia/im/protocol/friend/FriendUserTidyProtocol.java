/*
 * Maps one short friend-list entry, the friend id, branch id, login name and remark, to a flat
 * JSON object with keys "id", "branchid", "loginname" and "remark" plus the base-class keys.
 * GetFriendUserListResultProtocol creates one instance per array element and calls fromJson on it.
 * Numbers default to 0 and strings to "", both at construction and for any key absent on read.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表的简要项（10002 的元素）：版本在基类的 "version"。
 */
public class FriendUserTidyProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 好友id */
	private int id;
	/** 分组id */
	private int branchID;
	/** 登录名 */
	private String loginName;
	/** 备注名 */
	private String remark;

	public FriendUserTidyProtocol() {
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

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		branchID = 0;
		loginName = "";
		remark = "";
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
		try {
			// If loginName or remark is null, org.json removes the key instead of storing it, so a
			// reader gets "" for that field.
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("remark", remark);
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
		// A list slot that was not a JSON object arrives here as null and becomes an all-default
		// entry with id 0, branch 0 and empty strings.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		id = json.has("id") ? json.optInt("id", 0) : 0;
		branchID = json.has("branchid") ? json.optInt("branchid", 0) : 0;
		loginName = json.isNull("loginname") ? "" : json.optString("loginname");
		remark = json.isNull("remark") ? "" : json.optString("remark");
	}
}
