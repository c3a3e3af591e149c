/*
 * Holds a person's card fields (real name, mobile, email) and converts them to and from a flat
 * JSON object, on top of whatever BaseProtocol writes and reads. The constructor and a null input
 * both go through initialize(), so every field starts as an empty string rather than null. toJson
 * extends the object returned by the superclass, and fromJson reads the superclass keys before its
 * own.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人名片（20021 的 meuserinfo.usercard）。
 */
public class UserCardProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 真实姓名 */
	private String trueName;
	/** 手机 */
	private String mobile;
	/** 邮箱 */
	private String email;

	public UserCardProtocol() {
		initialize();
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void initialize() {
		super.initialize();
		trueName = "";
		mobile = "";
		email = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Each put has its own try block, so an exception on one key does not stop the later
			// keys from being written.
			json.put("truename", trueName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("email", email);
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
		// isNull is true both for a missing key and for JSON null, so either gives ""; any other
		// value is turned into text, e.g. {"mobile":123} gives mobile "123".
		trueName = json.isNull("truename") ? "" : json.optString("truename");
		mobile = json.isNull("mobile") ? "" : json.optString("mobile");
		email = json.isNull("email") ? "" : json.optString("email");
	}
}
