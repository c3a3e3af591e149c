/*
 * Shows a short or long Toast from either literal text or a string resource id. Each call builds a
 * new Toast and shows it, so it must run on a thread with a Looper, normally the UI thread.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息（Toast）
 */
public class ToastUtils {

	/** 短时间显示文字 */
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 短时间显示字符串资源 */
	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 长时间显示文字 */
	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** 长时间显示字符串资源 */
	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
