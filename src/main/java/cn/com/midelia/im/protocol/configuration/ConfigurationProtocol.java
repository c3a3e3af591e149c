/*
 * One name/value configuration entry, filled from an element of a configuration reply and
 * read-only to callers. There are no setters, so name and value change only through initialize or
 * fromJson. Both values travel as strings. fromJson reads each key separately, so a missing or
 * unreadable name still lets value load, and the field that failed becomes an empty string.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一项系统配置（GetConfigurationResultProtocol 的 "configs" 元素）。
 * 键："name" 配置名，"value" 配置值。
 */
public class ConfigurationProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 配置名 */
	private String name;
	/** 配置值 */
	private String value;

	public ConfigurationProtocol() {
		initialize();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public void initialize() {
		super.initialize();
		name = "";
		value = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null object resets both fields instead of keeping values from an earlier parse.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("name")) {
				name = json.getString("name");
			} else {
				name = "";
			}
		} catch (JSONException e) {
			name = "";
			e.printStackTrace();
		}
		try {
			if (json.has("value")) {
				value = json.getString("value");
			} else {
				value = "";
			}
		} catch (JSONException e) {
			value = "";
			e.printStackTrace();
		}
	}
}
