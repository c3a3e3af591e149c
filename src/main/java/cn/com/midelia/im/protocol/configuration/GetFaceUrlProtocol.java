/*
 * Asks for a custom face's address by its image MD5. The caller must set md5 through setMd5 before
 * calling toJson, since apart from that only initialize and fromJson assign it.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按图片 MD5 获取自定义表情地址，协议 32011，应答 32012。
 * 键："md5"。
 */
public class GetFaceUrlProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 图片 MD5 */
	private String md5;

	public GetFaceUrlProtocol() {
		initialize();
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public void initialize() {
		super.initialize();
		md5 = "";
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("md5", md5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		// A null object puts md5 back to the empty string.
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
	}
}
