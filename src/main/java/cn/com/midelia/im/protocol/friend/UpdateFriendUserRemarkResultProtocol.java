/*
 * Carries the reply to a remark change: a ResultProtocol under "resultprotocol" and the
 * FriendUserRemarkProtocol it answers under "userremarkprotocol". Both are created anew by
 * initialize and again by every non-null fromJson, so references taken from the getters before a
 * read stay attached to the old objects. The nested key does not follow the field's class name, so
 * toJson and fromJson must keep the same literal.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改好友备注的应答（100017）。
 */
public class UpdateFriendUserRemarkResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 请求内容 */
	private FriendUserRemarkProtocol userRemarkProtocol;

	public UpdateFriendUserRemarkResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public FriendUserRemarkProtocol getUserRemarkProtocol() {
		return userRemarkProtocol;
	}

	public void setUserRemarkProtocol(FriendUserRemarkProtocol userRemarkProtocol) {
		this.userRemarkProtocol = userRemarkProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		userRemarkProtocol = new FriendUserRemarkProtocol();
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
			// Only non-null nested objects are written; a reader then sees the key as missing.
			if (userRemarkProtocol != null)
				json.put("userremarkprotocol", userRemarkProtocol.toJson());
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
		userRemarkProtocol = new FriendUserRemarkProtocol();
		// A missing or non-object key hands null to FriendUserRemarkProtocol.fromJson, which
		// resets it to id 0 and an empty remark name.
		userRemarkProtocol.fromJson(json.optJSONObject("userremarkprotocol"));
	}
}
