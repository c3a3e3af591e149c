/*
 * Sends or receives a custom face as one string field that itself holds JSON text. This class
 * neither builds nor parses that inner object; it only copies the text. fromJson turns a missing
 * key or an explicit null into an empty string.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义表情（100025）：md5Url 为 {"MD5":..,"URL":..} 的 JSON 文本，接收方在基类的 receid。
 */
public class CustomFaceUrlProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 表情的 MD5 与地址 */
	private String md5Url;

	public CustomFaceUrlProtocol() {
		initialize();
	}

	public String getMd5Url() {
		return md5Url;
	}

	public void setMd5Url(String md5Url) {
		this.md5Url = md5Url;
	}

	@Override
	public void initialize() {
		super.initialize();
		md5Url = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("md5url", md5Url);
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
		// Stored as given; nothing here checks that the text is valid JSON.
		md5Url = json.isNull("md5url") ? "" : json.optString("md5url");
	}
}
