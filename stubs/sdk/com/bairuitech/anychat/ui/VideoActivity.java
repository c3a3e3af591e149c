// Stand-in for the AnyChat video SDK (a device/renderer service that is not rebuilt here): its call screen, a plain Activity without video.
package com.bairuitech.anychat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * The video call screen. Started with the extras "friendID" (int), "friendname" and "UserID";
 * when it finishes it returns "friendid", "friendname" and "calltime" (whole seconds since it was
 * opened), which the callers read as the call's length. It closes when the app tells it the
 * other party stopped the call (the app's broadcast of 900007, "cn.com.midelia.haoxun.stop.video.result").
 */
public class VideoActivity extends Activity {

	private static final String STOP_VIDEO = "cn.com.midelia.haoxun.stop.video.result";

	private long startTime;

	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = SystemClock.elapsedRealtime();
		registerReceiver(stopReceiver, new IntentFilter(STOP_VIDEO));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		Intent intent = getIntent();
		Intent data = new Intent();
		data.putExtra("friendid", intent.getIntExtra("friendID", -1));
		data.putExtra("friendname", intent.getStringExtra("friendname"));
		data.putExtra("calltime", (int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
		setResult(RESULT_OK, data);
		super.finish();
	}
}
