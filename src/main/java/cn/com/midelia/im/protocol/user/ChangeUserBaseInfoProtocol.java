/*
 * Extends the user base profile with one extra key, "headfilenamerelpath". Every other key is
 * written and read by UserBaseProtocol, whose methods each override here calls first.
 */
package cn.com.midelia.im.protocol.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料（20001）。在 UserBaseProtocol 之上加头像的相对路径。
 */
public class ChangeUserBaseInfoProtocol extends UserBaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 头像相对路径 */
	private String headFileNameRelpath;

	public ChangeUserBaseInfoProtocol() {
		// UserBaseProtocol's constructor already calls initialize(), which dispatches to this
		// override, so this second call only reassigns the same defaults.
		initialize();
	}

	public String getHeadFileNameRelpath() {
		return headFileNameRelpath;
	}

	public void setHeadFileNameRelpath(String headFileNameRelpath) {
		this.headFileNameRelpath = headFileNameRelpath;
	}

	@Override
	public void initialize() {
		super.initialize();
		headFileNameRelpath = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("headfilenamerelpath", headFileNameRelpath);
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
		// JSON null is treated the same as a missing key.
		headFileNameRelpath = json.isNull("headfilenamerelpath") ? "" : json.optString("headfilenamerelpath");
	}
}
