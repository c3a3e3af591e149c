/*
 * Reports the newest desktop client version number, together with an upgrade URL and an upgrade
 * version, and maps them to and from JSON. initialize, run by the constructor, sets "0", "" and 0.
 * fromJson falls back to these same values whenever a field is absent or cannot be read.
 */
package cn.com.midelia.im.protocol.clientVersion;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新的版本号（桌面版）
 */
public class getPCNewVersionNumberProtocol extends BaseProtocol {

	private static final long serialVersionUID = -1902944678350554487L;

	public String versionNumber;
	private String upgradeURL;
	private int upgradeVersion;

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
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

	public getPCNewVersionNumberProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		this.versionNumber = "0";
		this.upgradeURL = "";
		this.upgradeVersion = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = super.toJson();
		// Each field has its own try block, so a failure on one key still lets the other two be
		// written.
		try {
			result.put("versionnumber", this.versionNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			result.put("upgradeurl", this.upgradeURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			result.put("upgradeversion", this.upgradeVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);

		try {
			// Unlike the other two fields, this one has no has() check, so a missing key throws
			// and the catch restores "0".
			this.versionNumber = json.getString("versionnumber");
		} catch (JSONException e) {
			this.versionNumber = "0";
			e.printStackTrace();
		}

		try {
			if (json.has("upgradeurl")) {
				this.upgradeURL = json.getString("upgradeurl");
			} else {
				this.upgradeURL = "";
			}
		} catch (JSONException e) {
			this.upgradeURL = "";
			e.printStackTrace();
		}

		try {
			// This key is optional: when it is absent, upgradeVersion is 0, the same as after
			// initialize.
			if (json.has("upgradeversion")) {
				this.upgradeVersion = json.getInt("upgradeversion");
			} else {
				this.upgradeVersion = 0;
			}
		} catch (JSONException e) {
			this.upgradeVersion = 0;
			e.printStackTrace();
		}
	}
}
