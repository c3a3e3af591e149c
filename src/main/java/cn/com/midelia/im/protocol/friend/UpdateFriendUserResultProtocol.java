/*
 * Carries the reply to moving a friend: a ResultProtocol and the UpdateFriendUserProtocol request
 * it answers, each nested under its own key beside the base-class keys. initialize and fromJson
 * both build new nested objects rather than resetting the existing ones, so the getters return
 * null only if a setter stored null.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动好友的应答（100013）。
 */
public class UpdateFriendUserResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 请求内容 */
	private UpdateFriendUserProtocol updateFriendUserProtocol;

	public UpdateFriendUserResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public UpdateFriendUserProtocol getUpdateFriendUserProtocol() {
		return updateFriendUserProtocol;
	}

	public void setUpdateFriendUserProtocol(UpdateFriendUserProtocol updateFriendUserProtocol) {
		this.updateFriendUserProtocol = updateFriendUserProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		updateFriendUserProtocol = new UpdateFriendUserProtocol();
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
			// Null nested objects are left out instead of being written as JSON null.
			if (updateFriendUserProtocol != null)
				json.put("updatefrienduserprotocol", updateFriendUserProtocol.toJson());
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
		// A new instance replaces the old one, so a caller holding the previous ResultProtocol
		// keeps its values.
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		updateFriendUserProtocol = new UpdateFriendUserProtocol();
		// A missing or non-object "updatefrienduserprotocol" becomes null here, and
		// UpdateFriendUserProtocol.fromJson resets the request to id 0 and branch 0.
		updateFriendUserProtocol.fromJson(json.optJSONObject("updatefrienduserprotocol"));
	}
}
