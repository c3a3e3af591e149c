package cn.com.midelia.im;

import android.util.Log;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.socket.FocuHttpPost;
import cn.com.midelia.socket.FocuHttpPostEvent;
import cn.com.midelia.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 协议的 HTTP 通道：把协议打包成 {"ID":协议号,"body":{...}} 交给 FocuHttpPost 发送，
 * 保持一个长连接（心跳）等待服务器推送，把收到的每条协议交给 FocuClientHttpEvent（IMClient）。
 */
public class FocuClientHttp implements FocuHttpPostEvent {
	public static final String TAG = "FocuClientHttp";

	private FocuClientHttpEvent event;
	private FocuHttpPost focuHttpPost;
	private String host;
	private int port;
	/** 心跳是否开启：开启时每次长连接返回后再发起下一次 */
	private volatile boolean heartbeat = false;

	public FocuClientHttp(FocuClientHttpEvent event) {
		this.event = event;
		focuHttpPost = new FocuHttpPost(this);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 服务器地址，与 AlarmService 相同："http://" + host + ":" + port
	 */
	private String getUrl() {
		return "http://" + host + ":" + port;
	}

	/**
	 * 清除会话（登录前调用）
	 */
	public void clearSession() {
		focuHttpPost.clearSession();
	}

	/**
	 * 发送协议。协议在返回前就已转成文本，调用者之后可以修改或重用该对象。
	 * 
	 * @param protocolID
	 *            协议号
	 * @param protocol
	 *            协议内容
	 */
	public void sendProtocol(int protocolID, BaseProtocol protocol) {
		JSONObject data = new JSONObject();
		try {
			data.put("ID", protocolID);
			data.put("body", protocol.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		focuHttpPost.doPostHttp(getUrl(), false, data.toString());
	}

	/**
	 * 开启心跳：发起一个长连接，此后每次长连接返回都再发起下一次，直到 stopHeartbeat()。
	 * 已开启时不再重复发起。
	 */
	public void startHeartbeat() {
		// Without this guard, a second call would start a second long-connection chain in parallel
		// with the first.
		if (heartbeat) {
			return;
		}
		heartbeat = true;
		postHeartbeat();
	}

	/**
	 * 停止心跳：正在等待的长连接返回后不再发起下一次
	 */
	public void stopHeartbeat() {
		heartbeat = false;
	}

	private void postHeartbeat() {
		focuHttpPost.doPostHttp(getUrl(), true, "");
	}

	/**
	 * 逐条分发收到的协议；一条处理出错不影响同一批的其它协议。长连接的应答处理完后发起下一次长连接。
	 */
	@Override
	public void doReceData(String data, boolean wait) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Object item = jsonArray.get(i);
					// Items can arrive as objects or as JSON text. Text is parsed, so both forms
					// are read for ID and body the same way.
					JSONObject json = item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString());
					int protocolID = json.getInt("ID");
					JSONObject body = json.getJSONObject("body");
					event.doProtocol(protocolID, body);
				} catch (Exception e) {
					Util.SystemToPrintln(TAG, "doProtocol error: " + e, Log.WARN);
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			Util.SystemToPrintln(TAG, "receive data error: " + e.getMessage(), Log.WARN);
		} finally {
			// Both conditions are needed. Ordinary responses must not start extra polls, and once
			// stopHeartbeat has cleared the flag the chain ends here.
			if (wait && heartbeat) {
				postHeartbeat();
			}
		}
	}

	@Override
	public void sendError(String data) {
		event.sendError(data);
	}

	/**
	 * 长连接失败后（FocuHttpPost 已等待1秒）重新发起长连接
	 */
	@Override
	public void doHeartbeat() {
		if (heartbeat) {
			postHeartbeat();
		}
	}
}
