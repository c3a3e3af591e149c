/*
 * On every broadcast it logs the action and starts AlarmService. If the service is still running,
 * a repeated start reaches the same instance again through onStartCommand instead of creating a
 * new one.
 */
package cn.com.midelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.midelia.service.AlarmService;
import cn.com.midelia.util.Util;

/**
 * 后台轮询的闹钟（MainActivity 每20秒触发一次 "alarm.action"）：每次启动 AlarmService，
 * 由它在未登录时向服务器取离线消息。
 */
public class AlarmRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Util.SystemToPrintln("AlarmRecevier", "onReceive -> " + intent.getAction(), Log.VERBOSE);
		context.startService(new Intent(context, AlarmService.class));
	}
}
