/*
 * Holds five server-side version counters (own profile, system config, friend groups,
 * organisation, group list) and maps them to and from JSON. Every counter defaults to 0 in
 * initialize(), and fromJson falls back to 0 for a missing or unreadable key, so a reply without a
 * key reads the same as version 0. toJson writes exactly the key names that fromJson reads, on top
 * of the superclass keys.
 */
package cn.com.midelia.im.protocol.version;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录应答中各类数据的服务器版本；本地缓存（DataVersion）旧于它时重新请求。
 */
public class DataVersionProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 个人信息版本 */
	private int meUserInfoVersion;
	/** 系统配置版本 */
	private int sysConfigVersion;
	/** 好友分组版本 */
	private int userGroupListVersion;
	/** 企业组织版本 */
	private int corpInfoVersion;
	/** 群组列表版本 */
	private int groupListVersion;

	public DataVersionProtocol() {
		initialize();
	}

	public int getMeUserInfoVersion() {
		return meUserInfoVersion;
	}

	public void setMeUserInfoVersion(int meUserInfoVersion) {
		this.meUserInfoVersion = meUserInfoVersion;
	}

	public int getSysConfigVersion() {
		return sysConfigVersion;
	}

	public void setSysConfigVersion(int sysConfigVersion) {
		this.sysConfigVersion = sysConfigVersion;
	}

	public int getUserGroupListVersion() {
		return userGroupListVersion;
	}

	public void setUserGroupListVersion(int userGroupListVersion) {
		this.userGroupListVersion = userGroupListVersion;
	}

	public int getCorpInfoVersion() {
		return corpInfoVersion;
	}

	public void setCorpInfoVersion(int corpInfoVersion) {
		this.corpInfoVersion = corpInfoVersion;
	}

	public int getGroupListVersion() {
		return groupListVersion;
	}

	public void setGroupListVersion(int groupListVersion) {
		this.groupListVersion = groupListVersion;
	}

	@Override
	public void initialize() {
		super.initialize();
		meUserInfoVersion = 0;
		sysConfigVersion = 0;
		userGroupListVersion = 0;
		corpInfoVersion = 0;
		groupListVersion = 0;
	}

	@Override
	public JSONObject toJson() {
		// The superclass object is extended, so its keys are kept in the output.
		JSONObject json = super.toJson();
		try {
			// Separate try blocks mean one failed put does not stop the remaining versions from
			// being written.
			json.put("meuserinfoversion", meUserInfoVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("sysconfigversion", sysConfigVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("usergrouplistversion", userGroupListVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("corpinfoversion", corpInfoVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("grouplistversion", groupListVersion);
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
		// A null object resets all five counters and the superclass fields rather than keeping the
		// previous reply's values.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		// optInt converts numbers and numeric strings: "meuserinfoversion":"7" gives 7, while a
		// value such as true or "abc" gives the fallback 0.
		meUserInfoVersion = json.has("meuserinfoversion") ? json.optInt("meuserinfoversion", 0) : 0;
		sysConfigVersion = json.has("sysconfigversion") ? json.optInt("sysconfigversion", 0) : 0;
		userGroupListVersion = json.has("usergrouplistversion") ? json.optInt("usergrouplistversion", 0) : 0;
		corpInfoVersion = json.has("corpinfoversion") ? json.optInt("corpinfoversion", 0) : 0;
		groupListVersion = json.has("grouplistversion") ? json.optInt("grouplistversion", 0) : 0;
	}
}
