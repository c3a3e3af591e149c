/*
 * Base of the JSON protocols. It holds sender, receiver and version ids and defines initialize,
 * toJson and fromJson. Subclasses override these by calling super first and then handling their
 * own keys. The constructor calls initialize, so a new object starts at defaults, and
 * fromJson(null) resets the object instead of keeping old values.
 */
package cn.com.midelia.im.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 协议基类。每个协议以 JSON 形式收发，键为字段名的小写形式；基类写 "sendid"、"receid"、
 * "version"，子类在 super.toJson() 返回的对象上追加自己的键。协议对象可放入 Intent，故可序列化。
 */
public class BaseProtocol implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 发送方id */
	protected int sendID;
	/** 接收方id */
	protected int receID;
	/** 版本 */
	protected int version;

	/**
	 * When a subclass is built, this runs the subclass's override, so subclass fields get their
	 * defaults here as well.
	 */
	public BaseProtocol() {
		initialize();
	}

	public int getSendID() {
		return sendID;
	}

	public void setSendID(int sendID) {
		this.sendID = sendID;
	}

	public int getReceID() {
		return receID;
	}

	public void setReceID(int receID) {
		this.receID = receID;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 字段恢复为默认值。
	 */
	public void initialize() {
		sendID = 0;
		receID = 0;
		version = 0;
	}

	/**
	 * 每次返回一个新的 JSONObject。
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sendid", sendID);
			json.put("receid", receID);
			json.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * null 时恢复默认值；缺少的键取默认值 0。
	 */
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		// optInt returns 0 for a missing or non-numeric key, so partial input never throws.
		sendID = json.optInt("sendid", 0);
		receID = json.optInt("receid", 0);
		version = json.optInt("version", 0);
	}
}
