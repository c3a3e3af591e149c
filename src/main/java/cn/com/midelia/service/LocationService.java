/*
 * Keeps a process-wide latest location for other screens to read. When the service is created, it
 * seeds lastLocation from the newest last-known fix of each enabled provider. It then registers
 * one listener with each of those providers, and that listener overwrites the field on every fix.
 * The field is static, so it stays null until a fix arrives and keeps its value after the service
 * stops.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * 定位服务（LocationReceiver 发现它没在运行时启动）：运行期间监听手机位置的变化，
 * 把最新的位置记在 lastLocation 中，发送位置消息时（BaiduMapActivity）先用它。
 */
public class LocationService extends Service {

	/** 最近一次得到的位置，还没有时为 null */
	public static volatile Location lastLocation;

	private LocationManager locationManager;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Log.i("BaiduLocationApiDem", "LocationService.onLocationChanged -> " + location);
			// Overwrites the field whatever the fix's time or provider, so the most recently
			// delivered fix wins even when an earlier one was newer.
			lastLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// 每分钟或移动100米以上时更新一次
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps only the newest fix across providers. For example, fixes taken at times
				// 1000 and 5000 leave the one from 5000, in either provider order.
				if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
					lastLocation = location;
				}
				// The same listener object is registered for every provider, so the single
				// removeUpdates call in onDestroy detaches all of them.
				locationManager.requestLocationUpdates(provider, 60 * 1000, 100, locationListener);
			}
		} catch (SecurityException e) {
			Log.w("BaiduLocationApiDem", "LocationService: no location permission", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and recreation
		// runs onCreate and its registrations again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
}
