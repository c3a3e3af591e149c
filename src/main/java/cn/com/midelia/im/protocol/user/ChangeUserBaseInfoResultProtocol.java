/*
 * Pairs a result object with the profile as saved, each nested under its own key beside the
 * base-class keys. initialize() and fromJson() both allocate new nested objects rather than
 * resetting the old ones. References obtained earlier through the getters therefore keep their old
 * values after a new parse. The setters accept null, and toJson() then leaves that key out.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料的应答（20002）。
 */
public class ChangeUserBaseInfoResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 修改后的资料 */
	private ChangeUserBaseInfoProtocol changeUserBaseInfoProtocol;

	public ChangeUserBaseInfoResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public ChangeUserBaseInfoProtocol getChangeUserBaseInfoProtocol() {
		return changeUserBaseInfoProtocol;
	}

	public void setChangeUserBaseInfoProtocol(ChangeUserBaseInfoProtocol changeUserBaseInfoProtocol) {
		this.changeUserBaseInfoProtocol = changeUserBaseInfoProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		resultProtocol = new ResultProtocol();
		changeUserBaseInfoProtocol = new ChangeUserBaseInfoProtocol();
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
			if (changeUserBaseInfoProtocol != null)
				json.put("changeuserbaseinfoprotocol", changeUserBaseInfoProtocol.toJson());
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
		// optJSONObject() gives null when the key is missing or holds no object, and the nested
		// parser receives that null.
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		changeUserBaseInfoProtocol = new ChangeUserBaseInfoProtocol();
		// ChangeUserBaseInfoProtocol.fromJson(null) resets to its defaults, so a reply without the
		// profile still yields an empty, non-null profile.
		changeUserBaseInfoProtocol.fromJson(json.optJSONObject("changeuserbaseinfoprotocol"));
	}
}
