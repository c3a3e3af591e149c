/*
 * Carries a user's profile (id, names, avatar path, sex, contact details, signature, VOIP account)
 * and maps it to and from JSON with lower-case keys, next to the keys handled by BaseProtocol.
 * initialize() is the single place defaults are set: 0 for the two ints and "" for every string.
 * Both the constructor and fromJson(null) rely on it. toJson and fromJson use the same key names,
 * so the fields declared here survive a round trip through JSON.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料，FriendUserProtocol 与 GetOrganizationUserCheckResultProtocol 的父类。
 */
public class UserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 用户id */
	private int userID;
	/** 登录名 */
	private String loginName;
	/** 显示名 */
	private String displayName;
	/** 头像路径 */
	private String headFileName;
	/** 性别 */
	private int sex;
	/** 手机 */
	private String mobile;
	/** 邮箱 */
	private String email;
	/** 电话 */
	private String tel;
	/** 签名 */
	private String watchword;
	/** VOIP 账号 */
	private String voipUName;

	/**
	 * Calling initialize() here means a new object never holds null strings.
	 */
	public UserProtocol() {
		initialize();
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getHeadFileName() {
		return headFileName;
	}

	public void setHeadFileName(String headFileName) {
		this.headFileName = headFileName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getWatchword() {
		return watchword;
	}

	public void setWatchword(String watchword) {
		this.watchword = watchword;
	}

	public String getVoipUName() {
		return voipUName;
	}

	public void setVoipUName(String voipUName) {
		this.voipUName = voipUName;
	}

	@Override
	public void initialize() {
		super.initialize();
		userID = 0;
		loginName = "";
		displayName = "";
		headFileName = "";
		sex = 0;
		mobile = "";
		email = "";
		tel = "";
		watchword = "";
		voipUName = "";
	}

	@Override
	public JSONObject toJson() {
		// Starts from the superclass's object so its keys sit alongside the ones added below.
		JSONObject json = super.toJson();
		// Every key is put in its own try block; a JSONException on one is printed and the
		// remaining keys are still written.
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("displayname", displayName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("headfilename", headFileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sex", sex);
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
		try {
			json.put("tel", tel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("watchword", watchword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("voipuname", voipUName);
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
		// A null input resets everything to defaults, including the superclass part through
		// initialize(), instead of leaving old values in place.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// has() guards the int keys, and optInt also yields 0 when the value can't be read as a
		// number; a numeric string is parsed, so "userid":"42" gives 42 and "userid":"x" gives 0.
		userID = json.has("userid") ? json.optInt("userid", 0) : 0;
		// String keys use isNull so that a missing key and JSON null both map to "", matching
		// initialize().
		loginName = json.isNull("loginname") ? "" : json.optString("loginname");
		displayName = json.isNull("displayname") ? "" : json.optString("displayname");
		headFileName = json.isNull("headfilename") ? "" : json.optString("headfilename");
		sex = json.has("sex") ? json.optInt("sex", 0) : 0;
		mobile = json.isNull("mobile") ? "" : json.optString("mobile");
		email = json.isNull("email") ? "" : json.optString("email");
		tel = json.isNull("tel") ? "" : json.optString("tel");
		watchword = json.isNull("watchword") ? "" : json.optString("watchword");
		voipUName = json.isNull("voipuname") ? "" : json.optString("voipuname");
	}
}
