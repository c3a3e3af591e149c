/*
 * Holds one SIP seat's name and VoIP account beside the base-class keys. fromJson() reads each key
 * in its own try block, so a bad name does not stop the account from being read.
 */
package cn.com.midelia.im.protocol.sipphone;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个 SIP 坐席（GetSipUserListResultProtocol 的元素）。
 * 键："keywordsname" 名称，"voipuname" VoIP账号。
 */
public class SipUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 名称 */
	private String keyWordsName;
	/** VoIP账号 */
	private String voipUName;

	public SipUserProtocol() {
		initialize();
	}

	public String getKeyWordsName() {
		return keyWordsName;
	}

	public String getVoipUName() {
		return voipUName;
	}

	@Override
	public void initialize() {
		super.initialize();
		keyWordsName = "";
		voipUName = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("keywordsname", keyWordsName);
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

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			// A missing key gives "". A value getString() rejects throws, and the catch also gives
			// "", so no value is left over from an earlier parse.
			if (json.has("keywordsname")) {
				keyWordsName = json.getString("keywordsname");
			} else {
				keyWordsName = "";
			}
		} catch (JSONException e) {
			keyWordsName = "";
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
	}
}
