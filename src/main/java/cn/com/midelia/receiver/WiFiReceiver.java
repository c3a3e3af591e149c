/*
 * Turns every broadcast it receives into a start request for WiFiService, so each alarm tick sends
 * the service a new request. The action is only logged and is not checked.
 */
package cn.com.midelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.midelia.service.WiFiService;

/**
 * 网络类型检测的闹钟（MainActivity.startAlarm 每秒触发一次 "cn.com.midelia.dingdang.change.wifi"）：
 * 每次启动 WiFiService，由它广播当前网络类型。
 */
public class WiFiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("wifiservice", "WiFiReceiver.onReceive -> " + intent.getAction());
		context.startService(new Intent(context, WiFiService.class));
	}
}
