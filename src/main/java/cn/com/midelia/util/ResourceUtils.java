/*
 * Looks up resource ids by name and type through Resources.getIdentifier; every typed method
 * delegates to getIdByName.
 */
package cn.com.midelia.util;

import android.content.Context;

/**
 * 按名称查找应用包下的资源id，找不到时返回0
 */
public class ResourceUtils {

	/** 控件id */
	public static int getId(Context context, String name) {
		return getIdByName(context, name, "id");
	}

	/** 布局id */
	public static int getLayoutId(Context context, String name) {
		return getIdByName(context, name, "layout");
	}

	/** 字符串id */
	public static int getStringId(Context context, String name) {
		return getIdByName(context, name, "string");
	}

	/** 图片id */
	public static int getDrawableId(Context context, String name) {
		return getIdByName(context, name, "drawable");
	}

	/** 按类型（"anim"、"raw" 等）查找资源id */
	public static int getIdByName(Context context, String name, String type) {
		// Only this app's package is searched. Callers must treat 0 as "not found" before passing
		// the id on.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
