/*
 * Reply that maps an image MD5 to its download address. md5 is assigned only by fromJson or
 * initialize, while url can also be replaced through setUrl. Each key is read and written in its
 * own try, so a bad md5 does not stop url from loading, and a field that fails becomes an empty
 * string.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义表情地址应答，协议 32012。
 * 键："md5"，"url"。
 */
public class GetFaceUrlResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 图片 MD5 */
	private String md5;
	/** 下载地址 */
	private String url;

	public GetFaceUrlResultProtocol() {
		initialize();
	}

	public String getMd5() {
		return md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void initialize() {
		super.initialize();
		md5 = "";
		url = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("md5", md5);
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
		// Null input returns both fields to empty strings rather than keeping a previous reply.
		if (json == null) {
			initialize();
			return;
		}
		super.fromJson(json);
		try {
			if (json.has("md5")) {
				md5 = json.getString("md5");
			} else {
				md5 = "";
			}
		} catch (JSONException e) {
			md5 = "";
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
