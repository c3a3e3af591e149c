/*
 * Holds the array of client keys from the server and returns the array itself from getClientKey.
 * initialize and fromJson keep the field non-null. A missing key or a parse failure leaves a
 * zero-length array. toJson skips null entries, so the written array can be shorter than the
 * field.
 */
package cn.com.midelia.im.protocol.authority;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息客户端id（clientkey）应答，协议 300002。
 * 键："clientkey" 字符串数组。
 */
public class GetClientKeyResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;
	/** 服务器分配的 clientkey */
	private String[] clientKey;

	public GetClientKeyResultProtocol() {
		initialize();
	}

	public String[] getClientKey() {
		return clientKey;
	}

	@Override
	public void initialize() {
		super.initialize();
		// An empty array lets toJson and callers loop over it without checking for null.
		clientKey = new String[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		JSONArray clientKeyJson = new JSONArray();
		for (int i = 0; i < clientKey.length; i++) {
			if (clientKey[i] != null) {
				clientKeyJson.put(clientKey[i]);
			}
		}
		try {
			json.put("clientkey", clientKeyJson);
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
		clientKey = new String[0];
		try {
			if (json.has("clientkey")) {
				JSONArray clientKeyJson = json.getJSONArray("clientkey");
				clientKey = new String[clientKeyJson.length()];
				for (int i = 0; i < clientKeyJson.length(); i++) {
					// The array is sized first, and optString turns non-string items into text.
					// For example, [12,"ab"] gives {"12","ab"}.
					clientKey[i] = clientKeyJson.optString(i, "");
				}
			}
		} catch (JSONException e) {
			// This is reached when "clientkey" holds something other than an array, which leaves
			// no keys.
			clientKey = new String[0];
			e.printStackTrace();
		}
	}
}
