/*
 * Maps a URL to a file path inside a cache directory. It uses external storage when that is
 * mounted and the app's data directory otherwise.
 */
package cn.com.midelia.bean;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The default FileCache implementation
 * 
 */

public class FileCache extends AbstractFileCache {

	public FileCache(Context c) {
		super(c);

	}

	@Override
	public String getSavePath(String url) {
		// The file name is the URL's hashCode; for example, "a" becomes "97". A negative hashCode
		// gives a name such as "-123".
		String filename = String.valueOf(url.hashCode());
		return getCacheDir() + filename;
	}

	// 得到手机存储的根目录,即 /data/data/包名
	// /storage/sdcard0 或
	// /storage/emulated/0
	@Override
	public String getCacheDir() {

		String filePath = "";
		// The directory is worked out again on every call, so a change in storage state affects
		// the next path returned. Both branches end with a separator, so a file name can be
		// appended directly.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = new StringBuilder(
					Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator)
					.append("HaoxunRes")
					.append(File.separator)
					.append("cachefile")
					.append(File.separator)
					.toString();

		} else {
			filePath = new StringBuilder(
					Environment.getDataDirectory().getAbsolutePath())
					.append("/data/").append("cn.com.midelia.dingdang/files")
					.append(File.separator)
					.toString();
		}

		return filePath;

	}

}
