/*
 * Holds the user's profile (id, names, signature, sex, avatar path, login number, contacts and a
 * permission list) and maps it to lowercase keys beside the base-class keys. Subclasses extend it
 * by calling these methods first. displayName is the one field whose default is null instead of
 * "". Both directions keep that distinction: toJson() omits the key when it is null, and
 * fromJson() turns a missing or JSON-null key back into null. The permission list is written as a
 * JSON array of nested objects and rebuilt element by element.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人基本信息（20021 的 meuserinfo.userbase）。整段 JSON 也缓存在
 * DataVersion(DATA_USERBASEINFO)，修改资料时作 ChangeUserBaseInfoProtocol 的底稿。
 * displayName 缺省为 null：IMClient.getMeInfoResult 在其为 null 时改用名片的真实姓名。
 */
public class UserBaseProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 用户id */
	private int userID;
	/** 显示名 */
	private String displayName;
	/** 登录名 */
	private String loginName;
	/** 签名 */
	private String watchword;
	/** 性别 */
	private int sex;
	/** 头像路径 */
	private String headFileName;
	/** 登录号 */
	private String loginNumber;
	/** 手机 */
	private String mobile;
	/** 邮箱 */
	private String email;
	/** 权限列表 */
	private UserAuthorityProtocol[] auths;

	public UserBaseProtocol() {
		initialize();
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getWatchword() {
		return watchword;
	}

	public void setWatchword(String watchword) {
		this.watchword = watchword;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadFileName() {
		return headFileName;
	}

	public void setHeadFileName(String headFileName) {
		this.headFileName = headFileName;
	}

	public String getLoginNumber() {
		return loginNumber;
	}

	public void setLoginNumber(String loginNumber) {
		this.loginNumber = loginNumber;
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

	/**
	 * Returns the internal array itself, not a copy, so changes to its elements show up in the
	 * next toJson().
	 */
	public UserAuthorityProtocol[] getAuths() {
		return auths;
	}

	/**
	 * null is accepted. toJson() then writes an empty array, and the next fromJson() or
	 * initialize() replaces the field.
	 */
	public void setAuths(UserAuthorityProtocol[] auths) {
		this.auths = auths;
	}

	@Override
	public void initialize() {
		super.initialize();
		userID = 0;
		displayName = null;
		loginName = "";
		watchword = "";
		sex = 0;
		headFileName = "";
		loginNumber = "";
		mobile = "";
		email = "";
		auths = new UserAuthorityProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// org.json drops the key when the value is null, so a null displayName produces no
			// "displayname" entry rather than an empty string.
			json.put("displayname", displayName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("watchword", watchword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("headfilename", headFileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("loginnumber", loginNumber);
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
			JSONArray array = new JSONArray();
			if (auths != null) {
				for (int i = 0; i < auths.length; i++) {
					// Null entries are skipped, so the JSON array may be shorter than auths.
					if (auths[i] != null)
						array.put(auths[i].toJson());
				}
			}
			json.put("auths", array);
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
		userID = json.has("userid") ? json.optInt("userid", 0) : 0;
		// null stays distinct from "": {"displayname":""} gives "", while a missing key or JSON
		// null gives null, matching what toJson() emits.
		displayName = json.isNull("displayname") ? null : json.optString("displayname");
		loginName = json.isNull("loginname") ? "" : json.optString("loginname");
		watchword = json.isNull("watchword") ? "" : json.optString("watchword");
		sex = json.has("sex") ? json.optInt("sex", 0) : 0;
		headFileName = json.isNull("headfilename") ? "" : json.optString("headfilename");
		loginNumber = json.isNull("loginnumber") ? "" : json.optString("loginnumber");
		mobile = json.isNull("mobile") ? "" : json.optString("mobile");
		email = json.isNull("email") ? "" : json.optString("email");
		// optJSONArray() yields null for a missing key or a non-array value, and both cases end in
		// an empty list.
		JSONArray authsArray = json.optJSONArray("auths");
		if (authsArray != null) {
			auths = new UserAuthorityProtocol[authsArray.length()];
			for (int i = 0; i < authsArray.length(); i++) {
				auths[i] = new UserAuthorityProtocol();
				// optJSONObject(i) yields null for a non-object element, and
				// UserAuthorityProtocol.fromJson(null) resets that entry to an empty code and
				// value. For example, [{"code":"a","value":"true"}, 5] gives two entries, the
				// second one empty.
				auths[i].fromJson(authsArray.optJSONObject(i));
			}
		} else {
			auths = new UserAuthorityProtocol[0];
		}
	}
}
