/*
 * Reads and writes typed values in one private SharedPreferences file. Each setter opens an editor
 * and commits synchronously. Each getter falls back to a default when the key is absent. Keys are
 * shared across the app, so a key must be read with the same type it was written with, or
 * SharedPreferences throws ClassCastException.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的读写。所有键都存放在同一个私有偏好文件中，键名按调用方给出的原样使用
 * （例如服务器地址的键 " _loginIp" 带前导空格）。
 */
public class ShareDataUtils {

	/** 偏好文件名 */
	private static final String SHARED_NAME = "focu_shared_data";

	private static SharedPreferences getShared(Context context) {
		// The same file name is used on every call, so all methods see one store; MODE_PRIVATE
		// limits it to this app.
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit() writes to disk before returning and blocks the calling thread while it does.
		getShared(context).edit().putString(key, value).commit();
	}

	/** 未保存时返回"" */
	public static String getSharedStringData(Context context, String key) {
		return getSharedStringData(context, key, "");
	}

	public static String getSharedStringData(Context context, String key, String defValue) {
		return getShared(context).getString(key, defValue);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getShared(context).edit().putInt(key, value).commit();
	}

	/** 未保存时返回0 */
	public static int getSharedIntData(Context context, String key) {
		return getSharedIntData(context, key, 0);
	}

	public static int getSharedIntData(Context context, String key, int defValue) {
		return getShared(context).getInt(key, defValue);
	}

	public static void setSharedlongData(Context context, String key, long value) {
		getShared(context).edit().putLong(key, value).commit();
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getShared(context).edit().putBoolean(key, value).commit();
	}

	/** 未保存时返回false */
	public static Boolean getSharedBooleanData(Context context, String key) {
		// Returns a boxed Boolean that is never null, because the default false is wrapped.
		return Boolean.valueOf(getShared(context).getBoolean(key, false));
	}

	public static long getSharedlongData(Context context, String key, long defValue) {
		return getShared(context).getLong(key, defValue);
	}

	/** 是否保存过 key */
	public static boolean exitKey(Context context, String key) {
		// This is the only way to tell a key that was never saved from one saved with the default
		// value, such as an int key stored as 0.
		return getShared(context).contains(key);
	}
}
