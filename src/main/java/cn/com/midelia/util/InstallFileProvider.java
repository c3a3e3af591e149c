/*
 * Exposes single files as read-only content URIs, built by getUri and opened again by openFile;
 * the other provider operations do nothing.
 */
package cn.com.midelia.util;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载好的安装包交给安装程序：API 24 起 file:// 地址不能给别的应用，改给这里的 content:// 地址。
 * 不对外公开，只有随 Intent.FLAG_GRANT_READ_URI_PERMISSION 得到授权的应用能只读打开那个文件。
 */
public class InstallFileProvider extends ContentProvider {

	/**
	 * The authority is the package name plus ".install" and must match the provider's declared
	 * authority. The path is the file's absolute path, which openFile turns back into a File.
	 */
	public static Uri getUri(Context context, File file) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".install")
				.path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the APK MIME type, whatever file it names.
		return "application/vnd.android.package-archive";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored; the file is always opened read-only.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
