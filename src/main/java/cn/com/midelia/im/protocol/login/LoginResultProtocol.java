/*
 * Login reply holding a result object, the user id, a serial number, server time, a push token,
 * the post-login state, company details, data versions, client keys and upgrade settings. toJson
 * writes them all beside the base keys, leaves out nested objects that are null, and writes
 * "clientkey" as an array even when the field is null. fromJson rebuilds every field and replaces
 * nested objects with new instances instead of updating the old ones. Missing keys, JSON null and
 * numbers the opt readers cannot convert fall back to the defaults initialize sets.
 */
package cn.com.midelia.im.protocol.login;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;
import cn.com.midelia.im.protocol.user.UserStateProtocol;
import cn.com.midelia.im.protocol.version.DataVersionProtocol;
import cn.com.midelia.im.protocol.version.UpgradeConfigProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录应答（2）。errorid 0 为成功；serialNumber 经 Util.android_Dec 解出服务期限，
 * currentDataTime 为服务器时间（毫秒）。
 */
public class LoginResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 结果 */
	private ResultProtocol resultProtocol;
	/** 用户id */
	private int userID;
	/** 序列号 */
	private String serialNumber;
	/** 服务器当前时间（毫秒） */
	private long currentDataTime;
	/** 推送设备令牌 */
	private String pushDeviceToken;
	/** 登录后的状态 */
	private UserStateProtocol userStateProtocol;
	/** 是否企业用户 */
	private boolean isCorpUser;
	/** 统一登录 */
	private String unifiedLogin;
	/** 企业代码 */
	private String corpCode;
	/** 企业人数 */
	private int corpUserCount;
	/** 数据版本 */
	private DataVersionProtocol dataVersionProtocol;
	/** 客户端密钥 */
	private String[] clientKey;
	/** 升级配置 */
	private UpgradeConfigProtocol upgradeConfigProtocol;

	public LoginResultProtocol() {
		initialize();
	}

	public ResultProtocol getResultProtocol() {
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public long getCurrentDataTime() {
		return currentDataTime;
	}

	public void setCurrentDataTime(long currentDataTime) {
		this.currentDataTime = currentDataTime;
	}

	public String getPushDeviceToken() {
		return pushDeviceToken;
	}

	public void setPushDeviceToken(String pushDeviceToken) {
		this.pushDeviceToken = pushDeviceToken;
	}

	public UserStateProtocol getUserStateProtocol() {
		return userStateProtocol;
	}

	public void setUserStateProtocol(UserStateProtocol userStateProtocol) {
		this.userStateProtocol = userStateProtocol;
	}

	public boolean isCorpUser() {
		return isCorpUser;
	}

	public void setCorpUser(boolean isCorpUser) {
		this.isCorpUser = isCorpUser;
	}

	public String getUnifiedLogin() {
		return unifiedLogin;
	}

	public void setUnifiedLogin(String unifiedLogin) {
		this.unifiedLogin = unifiedLogin;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public int getCorpUserCount() {
		return corpUserCount;
	}

	public void setCorpUserCount(int corpUserCount) {
		this.corpUserCount = corpUserCount;
	}

	public DataVersionProtocol getDataVersionProtocol() {
		return dataVersionProtocol;
	}

	public void setDataVersionProtocol(DataVersionProtocol dataVersionProtocol) {
		this.dataVersionProtocol = dataVersionProtocol;
	}

	public String[] getClientKey() {
		return clientKey;
	}

	public void setClientKey(String[] clientKey) {
		this.clientKey = clientKey;
	}

	public UpgradeConfigProtocol getUpgradeConfigProtocol() {
		return upgradeConfigProtocol;
	}

	public void setUpgradeConfigProtocol(UpgradeConfigProtocol upgradeConfigProtocol) {
		this.upgradeConfigProtocol = upgradeConfigProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Nested objects are replaced, not reset, so references handed out earlier by getters keep
		// their old contents.
		resultProtocol = new ResultProtocol();
		userID = 0;
		serialNumber = "";
		currentDataTime = 0;
		pushDeviceToken = "";
		userStateProtocol = new UserStateProtocol();
		isCorpUser = false;
		unifiedLogin = "";
		corpCode = "";
		corpUserCount = 0;
		dataVersionProtocol = new DataVersionProtocol();
		// Empty rather than null, so code looping over getClientKey needs no null check after
		// initialize.
		clientKey = new String[0];
		upgradeConfigProtocol = new UpgradeConfigProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// The setters accept null; a null nested object leaves its key out of the output
			// instead of causing a NullPointerException.
			if (resultProtocol != null)
				json.put("resultprotocol", resultProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userid", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("serialnumber", serialNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Written as a long because a millisecond timestamp exceeds the int range.
			json.put("currentdatatime", currentDataTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("pushdevicetoken", pushDeviceToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (userStateProtocol != null)
				json.put("userstateprotocol", userStateProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("iscorpuser", isCorpUser);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("unifiedlogin", unifiedLogin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("corpcode", corpCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("corpusercount", corpUserCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (dataVersionProtocol != null)
				json.put("dataversionprotocol", dataVersionProtocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray array = new JSONArray();
			// A null clientKey still produces "clientkey": [], so readers always find the key.
			if (clientKey != null) {
				for (int i = 0; i < clientKey.length; i++) {
					array.put(clientKey[i]);
				}
			}
			json.put("clientkey", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (upgradeConfigProtocol != null)
				json.put("upgradeconfigprotocol", upgradeConfigProtocol.toJson());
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
			// A null object resets everything, including fresh nested objects, before returning.
			initialize();
			return;
		}
		super.fromJson(json);
		// A new ResultProtocol each time. optJSONObject passes null when "resultprotocol" is
		// missing or not an object, and what that gives is up to ResultProtocol.fromJson.
		resultProtocol = new ResultProtocol();
		resultProtocol.fromJson(json.optJSONObject("resultprotocol"));
		// has guards the key, and optInt also returns 0 for a value it cannot read as a number,
		// such as "abc".
		userID = json.has("userid") ? json.optInt("userid", 0) : 0;
		// isNull covers both an absent key and JSON null, giving an empty string for either.
		serialNumber = json.isNull("serialnumber") ? "" : json.optString("serialnumber");
		// optLong keeps the full 64-bit range, so a millisecond count above 2147483647 survives
		// intact.
		currentDataTime = json.has("currentdatatime") ? json.optLong("currentdatatime", 0) : 0;
		pushDeviceToken = json.isNull("pushdevicetoken") ? "" : json.optString("pushdevicetoken");
		userStateProtocol = new UserStateProtocol();
		userStateProtocol.fromJson(json.optJSONObject("userstateprotocol"));
		// Anything optBoolean cannot read as a boolean gives false, the same as a missing key.
		isCorpUser = json.has("iscorpuser") ? json.optBoolean("iscorpuser", false) : false;
		unifiedLogin = json.isNull("unifiedlogin") ? "" : json.optString("unifiedlogin");
		corpCode = json.isNull("corpcode") ? "" : json.optString("corpcode");
		// corpUserCount follows the same rule as userid: 0 when the key is missing or not numeric.
		corpUserCount = json.has("corpusercount") ? json.optInt("corpusercount", 0) : 0;
		dataVersionProtocol = new DataVersionProtocol();
		dataVersionProtocol.fromJson(json.optJSONObject("dataversionprotocol"));
		// optJSONArray returns null for a missing key or a non-array value, and both cases leave
		// an empty array.
		JSONArray clientKeyArray = json.optJSONArray("clientkey");
		if (clientKeyArray != null) {
			// The length follows the JSON array exactly. optString turns each element into text,
			// so ["k1",5] becomes {"k1","5"}.
			clientKey = new String[clientKeyArray.length()];
			for (int i = 0; i < clientKeyArray.length(); i++) {
				clientKey[i] = clientKeyArray.optString(i);
			}
		} else {
			clientKey = new String[0];
		}
		upgradeConfigProtocol = new UpgradeConfigProtocol();
		// Same pattern as the other nested objects: a new instance parsed from the
		// "upgradeconfigprotocol" object, or from null when that is absent.
		upgradeConfigProtocol.fromJson(json.optJSONObject("upgradeconfigprotocol"));
	}
}
