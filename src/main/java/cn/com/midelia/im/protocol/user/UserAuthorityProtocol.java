/*
 * Holds one permission as a code/value pair of strings beside the base-class keys. Both stay text:
 * a value such as "true" is not turned into a boolean here, so callers compare strings.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权限项（userbase.auths 的元素），如 code "allow_create_groups"、value "true"。
 */
public class UserAuthorityProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 权限代码 */
	private String code;
	/** 权限值 */
	private String value;

	public UserAuthorityProtocol() {
		initialize();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void initialize() {
		super.initialize();
		code = "";
		value = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("code", code);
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
		// A missing key or JSON null gives "", and a JSON boolean true becomes the text "true".
		code = json.isNull("code") ? "" : json.optString("code");
		value = json.isNull("value") ? "" : json.optString("value");
	}
}
