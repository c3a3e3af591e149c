/*
 * Checks the current network type on each start and broadcasts it under the extra "wifitype" with
 * a fixed action. The same intent object is reused across starts, its extra overwritten each time.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.midelia.util.Network;

public class WiFiService extends Service {
	private Intent wifiIntent=null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("wifiservice", "wifi服务在onCreate中第一次开启");
		wifiIntent=new Intent("cn.com.midelia.dingdang.change.wifi.result");
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		int type=Network.checkNetWorkType(this);
		// Rebuilds the intent if onCreate has not set it, so the broadcast always has an intent.
		if(wifiIntent==null)
		wifiIntent=new Intent("cn.com.midelia.dingdang.change.wifi.result");
		wifiIntent.putExtra("wifitype", type);
		Log.i("wifiservice", "wifi服务在onstartCommand中开始触发，获取的到的wifiType类型为："+type);
		sendBroadcast(wifiIntent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

}
