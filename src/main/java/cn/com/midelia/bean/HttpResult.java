package cn.com.midelia.bean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;

/**
 * 
 * 长连接 POST 的应答：{"sessionId":"..","resultData":[{"ID":..,"body":{..}}, ..]}
 * resultData.toString() 为 JSON 数组文本。
 *
 */
public class HttpResult {
	@Expose
	public String sessionId;
	@Expose
	public JsonArray resultData;
}
