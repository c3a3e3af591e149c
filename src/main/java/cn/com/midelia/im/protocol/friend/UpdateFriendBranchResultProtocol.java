/*
 * Carries the reply to a branch change: a ResultProtocol and the UpdateFriendBranchProtocol it
 * answers, each nested as a JSON object under its own key. initialize creates new instances of
 * both, so the getters return non-null objects until a setter stores null. fromJson also replaces
 * both objects rather than updating them in place.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改好友分组的应答（100021）。
 */
public class UpdateFriendBranchResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 请求内容 */
	private UpdateFriendBranchProtocol updateFriendBranchProtocol;

	public UpdateFriendBranchResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public UpdateFriendBranchProtocol getUpdateFriendBranchProtocol() {
		return updateFriendBranchProtocol;
	}

	public void setUpdateFriendBranchProtocol(UpdateFriendBranchProtocol updateFriendBranchProtocol) {
		this.updateFriendBranchProtocol = updateFriendBranchProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		updateFriendBranchProtocol = new UpdateFriendBranchProtocol();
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
			// A null nested request is left out of the JSON, not written as null.
			if (updateFriendBranchProtocol != null)
				json.put("updatefriendbranchprotocol", updateFriendBranchProtocol.toJson());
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
		// Any ResultProtocol obtained earlier from the getter is detached here and keeps its old
		// values.
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		// When the key is missing or not an object, optJSONObject returns null and
		// UpdateFriendBranchProtocol.fromJson resets the request to id 0, an empty name and
		// position 0.
		updateFriendBranchProtocol = new UpdateFriendBranchProtocol();
		updateFriendBranchProtocol.fromJson(json.optJSONObject("updatefriendbranchprotocol"));
	}
}
