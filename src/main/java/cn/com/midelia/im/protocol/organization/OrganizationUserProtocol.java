/*
 * Holds one person of the organization tree and converts it to and from a flat JSON object whose
 * keys are lowercase field names, plus a nested object for the online state. initialize() sets
 * every field to zero or "" and resets the nested UserStateProtocol; the constructor calls it, and
 * fromJson(null) falls back to it. toJson() adds these keys on top of whatever super.toJson()
 * returns, and fromJson() reads them after super.fromJson(), so base keys and these keys share one
 * JSON object. Each key is written and read in its own try block, so one failing key leaves the
 * others untouched.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织结构中的人员（GetSubDiectoryResultProtocol、GetOrganizationSearchResultProtocol 的元素）。
 * 键："id"，"loginname"，"truename"，"sex"，"pos"，"mobile"，"email"，"tel"，"voipuname"，"watchword"，
 * "headfilename"，"userstateprotocol"。
 */
public class OrganizationUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 人员id */
	private int id;
	/** 登录名 */
	private String loginName;
	/** 真实姓名 */
	private String trueName;
	/** 性别 */
	private int sex;
	/** 显示位置 */
	private long pos;
	/** 手机 */
	private String mobile;
	/** 邮箱 */
	private String email;
	/** 电话 */
	private String tel;
	/** VoIP账号 */
	private String voipUName;
	/** 个性签名 */
	private String watchword;
	/** 头像 */
	private String headFileName;
	/** 在线状态 */
	private UserStateProtocol userStateProtocol;

	/**
	 * Because initialize() runs here, the text getters return "" rather than null until fromJson
	 * assigns real values.
	 */
	public OrganizationUserProtocol() {
		initialize();
	}

	public int getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getTrueName() {
		return trueName;
	}

	public int getSex() {
		return sex;
	}

	public long getPos() {
		return pos;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getTel() {
		return tel;
	}

	public String getVoipUName() {
		return voipUName;
	}

	public String getWatchword() {
		return watchword;
	}

	public String getHeadFileName() {
		return headFileName;
	}

	/**
	 * Returns the live nested object, not a copy. Once created it is only reset or refilled in
	 * place, so a reference taken earlier reflects later parses.
	 */
	public UserStateProtocol getUserStateProtocol() {
		return userStateProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		id = 0;
		loginName = "";
		trueName = "";
		sex = 0;
		pos = 0;
		mobile = "";
		email = "";
		tel = "";
		voipUName = "";
		watchword = "";
		headFileName = "";
		// The nested object is allocated only while the field is still null and is reset in place
		// afterwards, which keeps the instance returned by getUserStateProtocol() stable.
		if (userStateProtocol == null) {
			userStateProtocol = new UserStateProtocol();
		} else {
			userStateProtocol.initialize();
		}
	}

	@Override
	public JSONObject toJson() {
		// Keys are added to the object produced by the base class, so a same-named key from there
		// would be replaced here.
		JSONObject json = super.toJson();
		try {
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("truename", trueName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("pos", pos);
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
			json.put("voipuname", voipUName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("watchword", watchword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("headfilename", headFileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The state is embedded as a JSON object, not as text, matching what fromJson() reads
			// back with getJSONObject().
			json.put("userstateprotocol", userStateProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null input resets everything rather than keeping stale values from an earlier parse.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// A missing key yields 0. A value getInt() cannot turn into a number throws, and the
			// catch also yields 0: "id":"15" gives 15, while "id":"x" gives 0.
			if (json.has("id")) {
				id = json.getInt("id");
			} else {
				id = 0;
			}
		} catch (JSONException e) {
			id = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("loginname")) {
				loginName = json.getString("loginname");
			} else {
				loginName = "";
			}
		} catch (JSONException e) {
			loginName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("truename")) {
				trueName = json.getString("truename");
			} else {
				trueName = "";
			}
		} catch (JSONException e) {
			trueName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("sex")) {
				sex = json.getInt("sex");
			} else {
				sex = 0;
			}
		} catch (JSONException e) {
			sex = 0;
			e.printStackTrace();
		}
		try {
			// pos is read as a long, so values beyond the int range survive.
			if (json.has("pos")) {
				pos = json.getLong("pos");
			} else {
				pos = 0;
			}
		} catch (JSONException e) {
			pos = 0;
			e.printStackTrace();
		}
		try {
			if (json.has("mobile")) {
				mobile = json.getString("mobile");
			} else {
				mobile = "";
			}
		} catch (JSONException e) {
			mobile = "";
			e.printStackTrace();
		}
		try {
			if (json.has("email")) {
				email = json.getString("email");
			} else {
				email = "";
			}
		} catch (JSONException e) {
			email = "";
			e.printStackTrace();
		}
		try {
			if (json.has("tel")) {
				tel = json.getString("tel");
			} else {
				tel = "";
			}
		} catch (JSONException e) {
			tel = "";
			e.printStackTrace();
		}
		try {
			if (json.has("voipuname")) {
				voipUName = json.getString("voipuname");
			} else {
				voipUName = "";
			}
		} catch (JSONException e) {
			voipUName = "";
			e.printStackTrace();
		}
		try {
			if (json.has("watchword")) {
				watchword = json.getString("watchword");
			} else {
				watchword = "";
			}
		} catch (JSONException e) {
			watchword = "";
			e.printStackTrace();
		}
		try {
			if (json.has("headfilename")) {
				headFileName = json.getString("headfilename");
			} else {
				headFileName = "";
			}
		} catch (JSONException e) {
			headFileName = "";
			e.printStackTrace();
		}
		try {
			// A present key whose value is not an object, including JSON null, makes
			// getJSONObject() throw, and the catch resets the nested state instead.
			if (json.has("userstateprotocol")) {
				userStateProtocol.fromJson(json.getJSONObject("userstateprotocol"));
			} else {
				userStateProtocol.initialize();
			}
		} catch (JSONException e) {
			userStateProtocol.initialize();
			e.printStackTrace();
		}
	}
}
