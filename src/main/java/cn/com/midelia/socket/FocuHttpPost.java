/*
 * Sends one form-encoded POST per call on a new thread, carrying the session id, a wait flag and a
 * JSON command whose integer "ID" picks the request type, where 1 means login. sendPostHttp reads
 * the reply, which may be gzipped, into HttpResult, then sets or checks the shared sessionID and
 * passes resultData to FocuHttpPostEvent.doReceData. On a timeout or error, a login request
 * reports failure by broadcast, while a long-poll request goes to doHeartbeat, which may log the
 * client out. A request that never completed is resent on the same thread for a few IDs, and most
 * others are reported through sendError.
 */
package cn.com.midelia.socket;

import android.content.Context;
import android.util.Log;

import cn.com.midelia.bean.HttpResult;
import cn.com.midelia.im.IMClient;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FocuHttpPost {
	private FocuHttpPostEvent focuHttpPostEvent;
	public static String TAG = "FocuHttpPost";
	static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * The server-issued session is volatile because request threads read and replace it. It is
	 * cleared before a login reply is handled, and that reply's session is then adopted.
	 */
	public volatile String sessionID;
	/**
	 * Counts failed long-poll attempts in doHeartbeat; within this class it returns to 0 only when
	 * that method logs out.
	 */
	public int connectID = 0;
	/**
	 * Stays 0 until the first parsed reply, so the seven-minute check in doHeartbeat passes from
	 * the start.
	 */
	public volatile long lastSuccessTime = 0;
	private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	static {
		asyncHttpClient.setTimeout(30000);
	}

	public FocuHttpPost(FocuHttpPostEvent focuHttpPostEvent) {
		this.focuHttpPostEvent = focuHttpPostEvent;
	}

	/**
	 * 清除完成sessionID
	 */
	public void clearSession() {
		sessionID = "";
	}

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Each call gets its own thread, which starts sendPostHttp with a retry count of 0, so replies
	 * and retries never block the caller.
	 */
	public void doPostHttp(String url, boolean wait, String data) {
		SocketThread socketThread = new SocketThread(FocuHttpPost.this, url, wait, data);
		socketThread.start();
	}
	private class SocketThread extends Thread {
		private FocuHttpPost focuHttpPost;
		private String url;
		private boolean wait;
		private String data;
		public SocketThread (FocuHttpPost focuHttpPost, String url, boolean wait, String data) {
			this.focuHttpPost = focuHttpPost;
			this.url = url;
			this.wait = wait;
			this.data = data;
		}
		public void run() {
			if(focuHttpPost == null) {
				return;
			}
			focuHttpPost.sendPostHttp(url, wait, data, 0);
		}
	}
	
	/**
	 * addRequest counts resends already made. The outer finally decides on a resend, and that
	 * resend runs recursively on the same thread.
	 */
	public void sendPostHttp(String url, boolean wait, String data, int addRequest) {
		
    	// Set once a response arrives, whatever its status; while false, the outer finally treats
    	// the request as unsent.
    	boolean toIsSend = false;
		Util.SystemToPrintln("TEMPHTTP", "url = " + url + ", data = " + data, Log.INFO);
		try {
	        // 要传递的参数
	        Map<String, String> parmas = new HashMap<String, String>();
	        parmas.put("sessionid", sessionID);
	        parmas.put("wait", String.valueOf(wait));
	        parmas.put("data", data);
	        //上传标识
	        parmas.put("CS", "true");
			HttpParams httpParameters = new BasicHttpParams();
	        // Connecting may take up to 25 s and each read up to 30 s; these produce the two
	        // timeout catches below.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 25000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        httpClient.setParams(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Range", "bytes =");
			httpPost.addHeader("Accept-Encoding", "gzip");    
			List<NameValuePair> nvps = new ArrayList <NameValuePair>();
			
			if (parmas != null) {

				Set<String> keys = parmas.keySet();
				for (Iterator<String> i = keys.iterator(); i.hasNext();) {

					String key = i.next();

					BasicNameValuePair valuePair = new BasicNameValuePair(key, parmas.get(key));

						nvps.add(valuePair);

				}
				// Clearing the key set empties the map, which is no longer needed once its pairs
				// are copied.
				keys.clear();
			}

			try {
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				
				httpPost.setEntity(urlEncodedFormEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				String tempContent = "";
				// A non-200 status leaves tempContent empty, so nothing is parsed or delivered
				// and, since toIsSend is set, nothing is retried.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					Header header = entity.getContentEncoding();
					//可能采取了压缩方式
					if (header != null && header.getValue() != null && header.getValue().contains("gzip")) {
						InputStream is = entity.getContent();
						InputStream is1 = new GZIPInputStream(is);
						BufferedReader br = new BufferedReader(new InputStreamReader(is1));
					    StringBuffer buffer = new StringBuffer();
					    String str = "";
					    while ((str = br.readLine()) !=null ) {
					        buffer.append(str);
					    }
					    br.close();
					    is1.close();
					    tempContent = buffer.toString();
					} else {
						tempContent = EntityUtils.toString(entity);
					}
				}
				toIsSend = true;
				try {
					// A login must not be checked against the old session, so the old session is
					// dropped before the reply is compared.
					if(isRequestLogin(data)) {
						sessionID = "";
					}
					HttpResult httpResult = null;
					if (StringUtils.isNotBlank(tempContent)) {
						httpResult = gson.fromJson(tempContent, HttpResult.class);
					}
					if (httpResult != null) {
						String tempSession = httpResult.sessionId;
						String receiveData = "[]";
						if(httpResult.resultData != null) {
							receiveData = httpResult.resultData.toString();
						}
						//判断sessionID是否成功的拿到或者sessionId的问题
						synchronized (this) {
						// Login replies or an empty session adopt the server's id. Any other
						// mismatch counts as a dropped connection: the client is marked logged
						// out, and the method returns without delivering data, after which the
						// outer finally skips the retry because toIsSend is true.
						if (isRequestLogin(data) || StringUtils.isBlank(sessionID)) {
							sessionID = tempSession;
						} else if (!sessionID.equals(tempSession)) {
							//sessionID与返回的不一致，按掉线处理
							ManageConfig.getInstance().alreadyNetError = 0;
							ManageConfig.getInstance();
							if(ManageConfig.CLIENT != null) {
								ManageConfig.getInstance();
								ManageConfig.CLIENT.setLogined(false);
							}
							SendReceiver.BroadcastInfoRefrush(0);
							return;
						}
						}
						boolean sessionFlag = false;
						//判断sessionid是否相同
						if (StringUtils.isNotBlank(sessionID) && sessionID.equals(tempSession)) {
							sessionFlag = true;
						}
						//长连接时只有sessionID一致才处理返回的数据
						if (!wait || sessionFlag) {
							focuHttpPostEvent.doReceData(receiveData, wait);
						}
						lastSuccessTime = System.currentTimeMillis();
					}
				} catch (JsonSyntaxException e) {//数据解析出问题
					// The rethrown exception lands in the generic catch below, so bad JSON is
					// handled like any other failure.
					throw new Exception("数据解析失败\r\n" + e.getMessage());
				}
			} catch (SocketTimeoutException ste) {
				Util.SystemToPrintln("HAOXUNIM", "sendposthttp.sockettimeoutexception ->" + ste.getMessage(), Log.VERBOSE);
				boolean isLogin = isRequestLogin(data);
				 Log.i("HAOXUNIM", "SocketTimeoutException获取到的boolean的值为：" + wait);
				// A login that times out clears the client's logining flag and broadcasts a
				// timeout. Its return still runs the outer finally, where ID 1 matches case 1 and
				// is neither resent nor reported.
				if (isLogin) {
					if(ManageConfig.CLIENT != null) {
						ManageConfig.CLIENT.logining = false;
					}
						SendReceiver.broadcastLoginTimeouException();
						return ;
				}
				// Non-login timeouts go to doHeartbeat, which acts only for long polls (wait
				// true).
				doHeartbeat(wait);
			} catch (ConnectTimeoutException cts) {
				Util.SystemToPrintln("HAOXUNIM", "sendposthttp.connecttimeoutexception ->" + cts.getMessage(), Log.VERBOSE);
				Log.i("HAOXUNIM", "connect连接超时获取到的boolean的值为：" + wait);
				boolean isLogin = isRequestLogin(data);
				if (isLogin) {
					if(ManageConfig.CLIENT != null) {
						ManageConfig.CLIENT.logining = false;
					}
						SendReceiver.broadcastLoginTimeouException();
						return ;
				}
				doHeartbeat(wait);
			} catch (Exception e) {
				//其它异常
				Util.SystemToPrintln("HAOXUNIM", "sendposthttp.exception ->" + e.getMessage(), Log.VERBOSE);
				boolean isLogin = isRequestLogin(data);
				Log.i("HAOXUNIM", "Exception错误中获取到的boolean的值为：" + wait);
				if (isLogin) {
					if(ManageConfig.CLIENT != null) {
						ManageConfig.CLIENT.logining = false;
					}
						SendReceiver.broadcastLoginException();
						return ;
					
				}
				doHeartbeat(wait);
			} finally {
				// Each call creates its own client, so its connections are released here on every
				// path.
				httpClient.getConnectionManager().shutdown();
			}
		} finally {
			// Only requests with no response and non-empty data reach retry logic. Example:
			// attempts made with addRequest 0, 1 and 2 each fail and resend; the attempt with 3
			// fails and calls sendError, so there are four tries in all.
			if(!toIsSend && !data.equals("")){
				Util.SystemToPrintln("TEMPHTTP", "requestCount = " + addRequest + "data = " + data, Log.INFO);
				if(addRequest >= 3){
					focuHttpPostEvent.sendError(data);
				}else{
				try {
					JSONObject dataTemp = new JSONObject(data);
					int reallyID = dataTemp.getInt("ID");
					// 请求必须带有body，否则按发送失败处理
					dataTemp.getJSONObject("body");
					addRequest ++;
					// Login (1) is neither resent nor reported here. IDs 1014 and 1000020 wait 1 s
					// and IDs 10005 and 400005 wait 200 ms before a resend, and only if checkSend
					// allows it; any other ID fails at once.
					switch (reallyID) {
					case 1:
						break;
					case 1014:
					case 1000020: 
						Thread.sleep(1000);
						if(this.checkSend()){
							Log.i("xintiao", "case 1000020 重复发送心跳  群消息和普通消息");
							sendPostHttp(url, wait, data, addRequest);
						}else{
							focuHttpPostEvent.sendError(data);
						}
						break;
					case 10005:  
					case 400005: 
						Thread.sleep(200);
						if(this.checkSend()){
							Log.i("xintiao", "case 400005 重复发送心跳  ,企业用户状态数据,用户详细信息数据");
							sendPostHttp(url, wait, data, addRequest);
						}else{
							focuHttpPostEvent.sendError(data);
						}
						break;
					default:
						focuHttpPostEvent.sendError(data); 
						break;
					}
					
				} catch (Exception e) {
					focuHttpPostEvent.sendError(data); 
				}
				}
			}
			try {
				Runtime.getRuntime().gc();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * True only when a login activity exists, Network.checkNetWork reports a connection for it,
	 * and the client exists and is not in the middle of logging in.
	 */
	private boolean checkSend(){
		 Context activity = ManageConfig.getInstance().loginActivity;
		 IMClient imclient = ManageConfig.CLIENT ;
		boolean isCon = false;
		boolean isNet = false;
		boolean isLoging = false;

		isCon = null != activity;
		isNet = isCon && Network.checkNetWork(activity);
		isLoging = null != imclient;
		isLoging = isLoging && !imclient.logining;
		if (isNet && isLoging) {
			return true;
		}
		return false;
	}

	/**
	 * Blank data, data that isn't JSON, or a missing or non-integer "ID" all give false, because
	 * getInt throws JSONException.
	 */
	private boolean isRequestLogin(String data) {
		boolean flag = false;
		if (StringUtils.isNotBlank(data)) {
			try {
				JSONObject dataTemp = new JSONObject(data);
				int reallyID = dataTemp.getInt("ID");
				if (reallyID == 1) {
					flag = true;
				}
			} catch (JSONException e) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * 在心跳中如果发生请求失败的时候重试操作
	 * 
	 * @param isWait 是否为长连接
	 */
	private void doHeartbeat(boolean isWait) {
		IMClient tempImClient = ManageConfig.CLIENT;
		if (tempImClient == null || !tempImClient.isLogined()) {
			Log.i("HAOXUNIM", "在post心跳中获取没有及时反映");
			return;
		}
		// 如果是长连接的时候
		if (isWait) {
			long newTime = System.currentTimeMillis();
			// 7分钟还没有连接成功的时候。需要退出
			synchronized (this) {
			// Logout needs both seven minutes (420000 ms) since the last parsed reply and
			// connectID of at least 5. Example: failures 1 to 5 raise connectID from 0 to 5, and
			// failure 6 logs out if nothing has succeeded in that time.
			if (newTime - lastSuccessTime >= 1000 * 60 * 7 && connectID >= 5) {
				Log.i("HAOXUNIM", "在post心跳中请求退出。。");
				ManageConfig.CLIENT.loginOut();
				ManageConfig.getInstance().alreadyNetError = 0;
				ManageConfig.CLIENT.setLogined(false);
				SendReceiver.BroadcastInfoRefrush(0);
				connectID = 0;
				return;
			} else {
				connectID++;
			}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			} finally {
				Log.i("HAOXUNIM", "在post心跳中重新发起心跳");
				if(focuHttpPostEvent != null) {
					focuHttpPostEvent.doHeartbeat();
				}
			}
		}
	}
}
