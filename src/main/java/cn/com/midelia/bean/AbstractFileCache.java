/*
 * Base for file caches: the constructor creates the subclass's cache directory, including any
 * missing parents, if it does not exist yet.
 */
package cn.com.midelia.bean;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：子类给出缓存目录和每个 url 的保存路径，构造时建好缓存目录。
 */
public abstract class AbstractFileCache {

	public AbstractFileCache(Context context) {
		File dir = new File(getCacheDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** url 对应的缓存文件路径 */
	public abstract String getSavePath(String url);

	/** 缓存目录 */
	public abstract String getCacheDir();
}
