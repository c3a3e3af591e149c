/*
 * Login request made of a name, a password, an encryption type, a requested state and nested
 * client information, set through setters and written with toJson. Each key is put inside its own
 * try, so one failure does not drop the rest. The client information is left out when it is null.
 * fromJson is the mirror, used to rebuild a request from JSON.
 */
package cn.com.midelia.im.protocol.login;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.user.ClientSoftInfoProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求（1）。IMClient.login 把密码换成 Focu_Enc 的结果并置 encryptType 为 1；
 * 客户端版本号放在基类的 "version"。userState：1 在线，3 隐身。
 */
public class LoginProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 登录名 */
	private String loginName;
	/** 口令 */
	private String password;
	/** 口令加密类型 */
	private int encryptType;
	/** 登录状态 */
	private int userState;
	/** 客户端信息 */
	private ClientSoftInfoProtocol clientSoftInfo;

	public LoginProtocol() {
		initialize();
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public ClientSoftInfoProtocol getClientSoftInfo() {
		return clientSoftInfo;
	}

	public void setClientSoftInfo(ClientSoftInfoProtocol clientSoftInfo) {
		this.clientSoftInfo = clientSoftInfo;
	}

	@Override
	public void initialize() {
		super.initialize();
		loginName = "";
		password = "";
		encryptType = 0;
		userState = 0;
		// A fresh object on each reset, so client info set earlier is dropped rather than cleared
		// in place.
		clientSoftInfo = new ClientSoftInfoProtocol();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("loginname", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("encrypttype", encryptType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("userstate", userState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// setClientSoftInfo accepts null; in that case the "clientsoftinfo" key is simply
			// absent.
			if (clientSoftInfo != null)
				json.put("clientsoftinfo", clientSoftInfo.toJson());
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
		// isNull is true both for a missing key and for JSON null, so either case gives an empty
		// string.
		loginName = json.isNull("loginname") ? "" : json.optString("loginname");
		password = json.isNull("password") ? "" : json.optString("password");
		// A value optInt cannot read as a number also gives 0.
		encryptType = json.has("encrypttype") ? json.optInt("encrypttype", 0) : 0;
		userState = json.has("userstate") ? json.optInt("userstate", 0) : 0;
		clientSoftInfo = new ClientSoftInfoProtocol();
		// optJSONObject yields null when the key is missing or not an object, and that null is
		// handed to the nested fromJson.
		clientSoftInfo.fromJson(json.optJSONObject("clientsoftinfo"));
	}
}
