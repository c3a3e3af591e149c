/*
 * Carries the download link and version number of a newer build as sent by the server, with toJson
 * and fromJson mapping them to "upgradeurl" and "upgradeversion" on top of BaseProtocol's keys.
 * The defaults "" and 0 are shared by the constructor, fromJson(null) and missing keys.
 */
package cn.com.midelia.im.protocol.version;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录应答中的升级配置：安装的 versionCode 低于 upgradeVersion 时强制升级。
 */
public class UpgradeConfigProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 新版本下载地址 */
	private String upgradeURL;
	/** 新版本号 */
	private int upgradeVersion;

	public UpgradeConfigProtocol() {
		initialize();
	}

	public String getUpgradeURL() {
		return upgradeURL;
	}

	public void setUpgradeURL(String upgradeURL) {
		this.upgradeURL = upgradeURL;
	}

	public int getUpgradeVersion() {
		return upgradeVersion;
	}

	public void setUpgradeVersion(int upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

	@Override
	public void initialize() {
		super.initialize();
		upgradeURL = "";
		upgradeVersion = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("upgradeurl", upgradeURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("upgradeversion", upgradeVersion);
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
		// A missing or JSON-null URL becomes "", so callers test for an empty string rather than
		// null.
		upgradeURL = json.isNull("upgradeurl") ? "" : json.optString("upgradeurl");
		// A missing or non-numeric version gives 0; a string such as "25" is parsed to 25.
		upgradeVersion = json.has("upgradeversion") ? json.optInt("upgradeversion", 0) : 0;
	}
}
