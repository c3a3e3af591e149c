/*
 * Adds an error number to the base fields, kept under the "errorid" key. Because a missing key
 * reads as 0, the success value, an empty result object reads as success.
 */
package cn.com.midelia.im.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答结果，嵌在各应答协议的 "resultprotocol" 键下：{"errorid":0}，0 为成功。
 */
public class ResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 错误号，0 成功 */
	private int errorID;

	public ResultProtocol() {
		initialize();
	}

	public int getErrorID() {
		return errorID;
	}

	@Override
	public void initialize() {
		super.initialize();
		errorID = 0;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("errorid", errorID);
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
		errorID = json.optInt("errorid", 0);
	}
}
