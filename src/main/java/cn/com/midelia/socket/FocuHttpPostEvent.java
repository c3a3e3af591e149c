package cn.com.midelia.socket;

/**
 * FocuHttpPost 的回调：收到的数据、发送失败的请求、长连接失败后的重试
 */
public interface FocuHttpPostEvent {

	/**
	 * 收到服务器数据
	 * 
	 * @param data
	 *            resultData 的 JSON 数组文本，每个元素为 {"ID":协议号,"body":{...}}
	 * @param wait
	 *            是否为长连接（心跳）请求的应答
	 */
	void doReceData(String data, boolean wait);

	/**
	 * 请求没有得到服务器应答（重试也失败）
	 * 
	 * @param data
	 *            发送的数据 {"ID":协议号,"body":{...}}
	 */
	void sendError(String data);

	/**
	 * 长连接请求失败后重新发起长连接
	 */
	void doHeartbeat();
}
