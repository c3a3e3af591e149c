/*
 * Polls a push server over HTTP in the background and turns the messages it returns into
 * notifications. Each start reads the server address from string resources and shared preferences.
 * When the "_loginInfomation" flag is false and ManageConfig.CLIENT is null, a worker thread posts
 * the user id and push token. A JSON reply with a nonzero "result" has its "data" array split into
 * protocol entries, and each 1014 entry is broadcast through Util.broadMessage. MESSAGE_INDEX is
 * shared by these steps, and onDestroy cancels the alarm aimed at AlarmRecevier.
 */
package cn.com.midelia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.AlarmRecevier;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台轮询Service
 *
 */
public class AlarmService extends Service {
	private static final String Tag = "AlarmService";
	/**
	 * Running number passed to Util.broadMessage. It is reset to 0 at the start of each reply
	 * batch and in the branches that skip polling, so the first 1014 message of a batch gets 1 and
	 * the second gets 2.
	 */
	private int MESSAGE_INDEX = 0;
	
	@Override
	public void onCreate() {
		Util.SystemToPrintln(Tag, "AlarmService.onCreate -->", Log.VERBOSE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Util.SystemToPrintln(Tag, "AlarmService.onDestroy -->", Log.VERBOSE);
		// The cancel only removes the alarm if this PendingIntent matches the scheduled one, so
		// the receiver class and request code 0 must stay in step with wherever the alarm is set.
		Intent intent = new Intent(this, AlarmRecevier.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);				// 取消闹钟
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Util.SystemToPrintln(Tag, "AlarmService.onStartCommand -->" + getClass() 
				+ ", ManageConfig.getInstance().CLIENT = " + ManageConfig.CLIENT, Log.VERBOSE);
		// Set before the worker thread starts, because that thread reads serviceContext for the
		// user id and push token.
		serviceContext = this;
		
		String initIp = getString(ResourceUtils.getStringId(serviceContext, "init_ip"));
		String initPort = getString(ResourceUtils.getStringId(serviceContext, "init_port"));
		String ip = ShareDataUtils.getSharedStringData(serviceContext, " _loginIp", initIp );
		// The port falls back to 8131 only when init_port is blank; otherwise it is parsed, and
		// non-numeric text throws. A saved "_loginPort" overrides both, so init_port "9000" with
		// no saved port gives 9000.
		int defaultPort=8131;
		if(StringUtils.isNotBlank(initPort)){
			defaultPort =Integer.parseInt(initPort);
		}
		int port = ShareDataUtils.getSharedIntData(serviceContext, "_loginPort", defaultPort);
		
		// The HTTP call happens only when the flag is false and there is no CLIENT. It runs on its
		// own thread so the blocking request stays off the thread that calls onStartCommand.
		if (!ShareDataUtils.getSharedBooleanData(this, "_loginInfomation")) {
			if (ManageConfig.getInstance().CLIENT == null) {
				new Thread(){
					@Override
					public void run() {
						String url = "http://" + ip + ":" + port;
						sendPostHttp(url, ShareDataUtils.getSharedIntData(serviceContext, "_userId"), ShareDataUtils.getSharedStringData(serviceContext, "_userPushDevicetoken"));
					}}.start();
			} else {
				MESSAGE_INDEX = 0;
			}
		} else {
			MESSAGE_INDEX = 0;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Context serviceContext;
	
	/**
	 * Sends the four form fields as a UTF-8 POST with a 40 s connect timeout and a 60 s read
	 * timeout. It reads the whole body, and only a JSON reply whose "result" is nonzero has its
	 * "data" string handed to doProtocol. Errors are printed and not rethrown, and the connection
	 * manager is shut down in every case.
	 */
	private void sendPostHttp(String url, int userId, String pushdevicetoken) {
		Util.SystemToPrintln(Tag, "url == " + url + ", userId == " + userId + ", pushdevicetoken == " + pushdevicetoken, Log.VERBOSE);
		
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("wait", "false");
		parmas.put("pushDeviceToken", pushdevicetoken);
		parmas.put("userId", userId + "");
		parmas.put("CS", "true");
		
		DefaultHttpClient httpClient = new DefaultHttpClient();

		// 设置连接超时和 Socket 超时
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
		HttpConnectionParams.setSoTimeout(httpParameters,
				60000);
		httpClient.setParams(httpParameters);

		HttpPost httpPost = new HttpPost(url);
		
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		if (parmas != null) {
			Set<String> keys = parmas.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				nameValuePairs.add(new BasicNameValuePair(key, (String) parmas
						.get(key)));
			}
		}

		InputStream content = null;
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
					nameValuePairs, "utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			content = httpResponse.getEntity().getContent();
			
			String contentStr = convertStreamToString(content);
			try {
				JSONObject json = new JSONObject(contentStr);
				if (json.has("result")) {
					int result = json.getInt("result");
					if (result != 0) {
						// A nonzero result without "data" throws a JSONException, which the inner
						// catch logs, so no message is processed.
						String returnData = json.getString("data");
						doProtocol(returnData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Expects a JSON array such as [{"ID":1014,"body":{...}}]. Each element is re-parsed as an
	 * object that needs "ID" and "body". Because the catch sits outside the loop, one malformed
	 * element stops the remaining elements.
	 */
	public void doProtocol(String data) {
		
		Util.SystemToPrintln(Tag, "returnData == " + data, Log.VERBOSE);
		try {
			MESSAGE_INDEX = 0;
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = new JSONObject(jsonArray.getString(i));
				int protocolID = json.getInt("ID");
				JSONObject jsonBody = json.getJSONObject("body");
				doProtocol(protocolID, jsonBody);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 组织协议号数据
	 * @param protocolID
	 * @param json
	 */
	private void doProtocol(int protocolID, JSONObject json) {
		Util.SystemToPrintln(Tag, "protocolID == " + protocolID + ", json == " + json.toString(), Log.VERBOSE);
		// Only protocol 1014 does anything; any other ID is logged and dropped.
		switch (protocolID) {
		case 1014:
			MessageProtocol messageProtocol = new MessageProtocol();
			messageProtocol.fromJson(json);
			MESSAGE_INDEX++;
			// The notification text is the sender name and the content joined by a colon, shown
			// under the sender's id.
			Util.broadMessage(this, messageProtocol.getSendID(), messageProtocol.getSendName() + ":" + messageProtocol.getContent(), MESSAGE_INDEX);
			break;
		}
	}
	
	/**
	 * readLine strips line breaks, so a multi-line body is joined with no separator, which is
	 * harmless for JSON. The stream is closed even if reading fails.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sends the same request as the poll in onStartCommand, but the caller supplies the URL and
	 * credentials and the work runs on a SocketThread.
	 */
	public void doPostHttp(String url, int userId, String pushdevicetoken) {
		SocketThread socketThread = new SocketThread(url, userId, pushdevicetoken);
		socketThread.start();
	}
	
	class SocketThread extends Thread {
		private String url;
		private int userId;
		private String pushdevicetoken;
		public SocketThread(String url, int userId, String pushdevicetoken) {
			this.url = url;
			this.userId= userId;
			this.pushdevicetoken = pushdevicetoken;
		}
		
		@Override
		public void run() {
			sendPostHttp(url, userId, pushdevicetoken);
		}
	}

}
