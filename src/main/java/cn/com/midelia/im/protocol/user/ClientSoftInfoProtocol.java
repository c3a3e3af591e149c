/*
 * Describes the client software (major type, operating system, version name and MAC address) for
 * embedding in other messages, with lowercase keys beside the base-class keys. Setters fill it
 * before toJson() writes all four keys. fromJson() reads them with the lenient opt* accessors, so
 * no key throws.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端软件信息（登录、状态协议的 "clientsoftinfo"）。
 * clientSoftMajorType：3 为 Android 客户端。
 */
public class ClientSoftInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 客户端主类型，3 = Android */
	private int clientSoftMajorType;
	/** 操作系统 */
	private String os;
	/** 客户端版本名 */
	private String clientVersion;
	/** MAC 地址 */
	private String mac;

	public ClientSoftInfoProtocol() {
		initialize();
	}

	public int getClientSoftMajorType() {
		return clientSoftMajorType;
	}

	public void setClientSoftMajorType(int clientSoftMajorType) {
		this.clientSoftMajorType = clientSoftMajorType;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public void initialize() {
		super.initialize();
		// 0 means unset, and nothing here assigns a platform type, so a sender that skips
		// setClientSoftMajorType() sends 0.
		clientSoftMajorType = 0;
		os = "";
		clientVersion = "";
		mac = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("clientsoftmajortype", clientSoftMajorType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("os", os);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("clientversion", clientVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("mac", mac);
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
		// A present but non-numeric value gives 0; a numeric string such as "3" gives 3.
		clientSoftMajorType = json.has("clientsoftmajortype") ? json.optInt("clientsoftmajortype", 0) : 0;
		// A missing key or JSON null gives "", and a non-text value arrives in its text form.
		os = json.isNull("os") ? "" : json.optString("os");
		clientVersion = json.isNull("clientversion") ? "" : json.optString("clientversion");
		mac = json.isNull("mac") ? "" : json.optString("mac");
	}
}
