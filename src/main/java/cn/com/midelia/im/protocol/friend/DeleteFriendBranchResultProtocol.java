/*
 * Carries the reply to a branch deletion as JSON: a ResultProtocol plus the
 * DeleteFriendBranchProtocol request it answers, each nested under its own key on top of the
 * base-class keys. initialize and every non-null fromJson set both fields to newly built objects,
 * so neither getter returns null unless a setter stored null.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友分组的应答（100023）。
 */
public class DeleteFriendBranchResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 请求内容 */
	private DeleteFriendBranchProtocol deleteFriendBranchProtocol;

	public DeleteFriendBranchResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public DeleteFriendBranchProtocol getDeleteFriendBranchProtocol() {
		return deleteFriendBranchProtocol;
	}

	public void setDeleteFriendBranchProtocol(DeleteFriendBranchProtocol deleteFriendBranchProtocol) {
		this.deleteFriendBranchProtocol = deleteFriendBranchProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		deleteFriendBranchProtocol = new DeleteFriendBranchProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// A null nested object is left out entirely rather than written as JSON null, so a
			// reader sees the key as missing.
			if (resultProtocol != null)
				json.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (deleteFriendBranchProtocol != null)
				json.put("deletefriendbranchprotocol", deleteFriendBranchProtocol.toJson());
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
		// A new object replaces the old one on each read, so a reference taken earlier from the
		// getter keeps its previous values; a missing or non-object key makes optJSONObject return
		// null, and that null is what the nested fromJson receives.
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		deleteFriendBranchProtocol = new DeleteFriendBranchProtocol();
		deleteFriendBranchProtocol.fromJson(json.optJSONObject("deletefriendbranchprotocol"));
	}
}
