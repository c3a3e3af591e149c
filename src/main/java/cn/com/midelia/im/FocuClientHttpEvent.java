package cn.com.midelia.im;

import org.json.JSONObject;

/**
 * FocuClientHttp 的回调（由 IMClient 实现）
 */
public interface FocuClientHttpEvent {

	/**
	 * 收到一条协议
	 * 
	 * @param protocolID
	 *            协议号
	 * @param json
	 *            协议内容 body
	 */
	void doProtocol(int protocolID, JSONObject json);

	/**
	 * 请求发送失败
	 * 
	 * @param data
	 *            发送的数据 {"ID":协议号,"body":{...}}
	 */
	void sendError(String data);
}
