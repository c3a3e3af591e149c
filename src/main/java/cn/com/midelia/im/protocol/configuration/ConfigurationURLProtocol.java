/*
 * Pairs a configuration key with a web address, parsed from one element of a configuration reply.
 * Only initialize and fromJson set the two strings. toJson writes them back under the same keys,
 * guarding each put separately. In fromJson a missing key, an unreadable value or a null object
 * leaves the affected field as an empty string.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一项配置的网页地址（GetConfigurationResultProtocol 的 "configurls" 元素）。
 * 键："configuration" 地址名（对应 Contexts.keyStrings），"url" 地址。
 */
public class ConfigurationURLProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 地址名 */
	private String configuration;
	/** 地址 */
	private String url;

	public ConfigurationURLProtocol() {
		initialize();
	}

	public String getConfiguration() {
		return configuration;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void initialize() {
		super.initialize();
		configuration = "";
		url = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("configuration", configuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// Checked before super.fromJson, so the base class is never handed null by this method.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("configuration")) {
				configuration = json.getString("configuration");
			} else {
				configuration = "";
			}
		} catch (JSONException e) {
			configuration = "";
			e.printStackTrace();
		}
		try {
			if (json.has("url")) {
				url = json.getString("url");
			} else {
				url = "";
			}
		} catch (JSONException e) {
			url = "";
			e.printStackTrace();
		}
	}
}
