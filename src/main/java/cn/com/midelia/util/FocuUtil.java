/*
 * Reads the Wi-Fi MAC address and opens a local file in another app, which the system picks from
 * the file's MIME type; a toast is shown when no app can handle it.
 */
package cn.com.midelia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 设备信息与打开文件
 */
public class FocuUtil {

	/**
	 * 本机 WLAN 的 MAC 地址（登录时上报），取不到时返回""
	 */
	public static String getMacAddress(Context context) {
		// The service is looked up on the application context rather than the caller's.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		}
		return "";
	}

	/**
	 * 用系统中能打开该类型文件的程序打开文件，类型按扩展名判断（未知扩展名不限类型）。
	 * 没有能打开的程序时提示。
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void openFile(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity requires the new-task
			// flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShortToast(context, "没有可以打开该文件的程序");
		}
	}

	/** 按扩展名得到 MIME 类型 */
	private static String getMimeType(String name) {
		String type = null;
		int index = name.lastIndexOf('.');
		if (index >= 0 && index < name.length() - 1) {
			// Locale.ENGLISH keeps lowercasing independent of the device language.
			String extension = name.substring(index + 1).toLowerCase(Locale.ENGLISH);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type != null ? type : "*/*";
	}
}
