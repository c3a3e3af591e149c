/*
 * Carries the reply to a friend deletion: a nested ResultProtocol under "resultprotocol" and the
 * friend's id under "otherid", added to the base-class keys. initialize, toJson and fromJson
 * handle the same two fields, and fromJson falls back to the initialize defaults.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友的应答（100015）。
 */
public class DeleteFriendResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 好友id */
	private int otherID;

	public DeleteFriendResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public int getOtherID() {
		return otherID;
	}

	public void setOtherID(int otherID) {
		this.otherID = otherID;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		otherID = 0;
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
			json.put("otherid", otherID);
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
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		// has() covers the missing key and optInt's default covers a present but null or
		// non-numeric value, so both give 0; a numeric string such as "42" is coerced to 42.
		otherID = json.has("otherid") ? json.optInt("otherid", 0) : 0;
	}
}
