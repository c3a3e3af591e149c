/*
 * On each time-tick broadcast, which Android sends once a minute, checks whether LocationService
 * is running and starts it if not. This keeps the service running again within about a minute of
 * it stopping.
 */
package cn.com.midelia.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.midelia.service.LocationService;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {  
		Log.i("BaiduLocationApiDem", "LocationReceiver.onReceive ->" +intent.getAction().equals(Intent.ACTION_TIME_TICK));
		if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
			boolean isRunning = false;
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service, so the search is not cut short by
			// a limit.
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				// Matches the fully qualified class name case-insensitively, and the loop keeps
				// scanning after a match.
				if ("cn.com.midelia.service.LocationService"
						.equalsIgnoreCase(service.service.getClassName()))
					isRunning = true;
			}
			Log.i("BaiduLocationApiDem", "LocationReceiver.onReceive -> isRunning = " + isRunning);
			if (!isRunning) {
				Intent i = new Intent(context,
						LocationService.class);
				context.startService(i);
			}

		}
	}

}
