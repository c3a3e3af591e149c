/*
 * Reply to a create-friend-group request. It nests a result object and a copy of the request next
 * to the new group id. initialize gives both nested objects fresh instances, but the setters
 * accept any value, so toJson writes a nested key only when its object is non-null. fromJson
 * builds new nested instances and lets each parse its own sub-object. optJSONObject yields null
 * for a missing or non-object key, which resets the request copy to its defaults through that
 * class's null branch.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友分组的应答（100019）：新分组的id与请求内容。
 */
public class AddFriendBranchResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 新分组id */
	private int branchID;
	/** 请求内容 */
	private AddFriendBranchProtocol addFriendBranchProtocol;

	public AddFriendBranchResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public int getBranchID() {
		return branchID;
	}

	public void setBranchID(int branchID) {
		this.branchID = branchID;
	}

	public AddFriendBranchProtocol getAddFriendBranchProtocol() {
		return addFriendBranchProtocol;
	}

	public void setAddFriendBranchProtocol(AddFriendBranchProtocol addFriendBranchProtocol) {
		this.addFriendBranchProtocol = addFriendBranchProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		branchID = 0;
		addFriendBranchProtocol = new AddFriendBranchProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			if (resultProtocol != null)
				json.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("branchid", branchID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (addFriendBranchProtocol != null)
				json.put("addfriendbranchprotocol", addFriendBranchProtocol.toJson());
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
		// Fresh instances on every parse, so nothing from an earlier reply survives in the nested
		// objects.
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		// branchid defaults to 0 when it is missing or not numeric.
		branchID = json.has("branchid") ? json.optInt("branchid", 0) : 0;
		addFriendBranchProtocol = new AddFriendBranchProtocol();
		addFriendBranchProtocol.fromJson(json.optJSONObject("addfriendbranchprotocol"));
	}
}
