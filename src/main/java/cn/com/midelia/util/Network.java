/*
 * Reports, from the connectivity service, whether an active network is connected and whether it is
 * Wi-Fi.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class Network {

	/** 是否有已连接的网络 */
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：0 没有网络，1 WiFi，2 其它网络（移动网络等）
	 */
	public static int checkNetWorkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that exists but is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
