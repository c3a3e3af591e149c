/*
 * Pulls plain text out of speech service JSON: the dictated words, or the recognized phrase.
 */
package cn.com.midelia.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音服务返回结果（JSON）的解析
 */
public class JsonParser {

	/**
	 * 听写结果的文字：依次取 ws 中每个词的第一个候选 cw[0].w 连起来，
	 * 例如 {"sn":1,"ls":true,"ws":[{"cw":[{"w":"发送"}]}]} 得到 "发送"。不是有效的JSON时返回""。
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			// A missing "ws" or "cw" throws JSONException, which ends the loop; words appended
			// before that point are still returned.
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	/**
	 * 语义理解结果中说出的内容（语音找人时为姓名）：{"rc":0,"text":"张三"} 得到 "张三"。
	 * 没有理解（rc 不为0）、没有文字或不是有效的JSON时返回 "1"。
	 */
	public static String transformUnderstander(String json) {
		try {
			JSONObject result = new JSONObject(json);
			if (result.optInt("rc", -1) == 0) {
				String text = result.optString("text", "").trim();
				if (text.length() > 0) {
					return text;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "1" marks that there is no usable result, so callers compare against it rather than
		// check for empty text.
		return "1";
	}
}
