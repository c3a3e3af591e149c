/*
 * Application class that stores itself in a static field, initializes the image loader with
 * default settings and calls FocuFaceUtil.loadFaces at startup. It opens a greenDAO session on
 * first demand and then reuses it. It also reads this package's info and saves or loads an int
 * version code in shared data under the key "_cacheVersionCode".
 */
package cn.com.midelia.context;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.com.midelia.databases.DaoMaster;
import cn.com.midelia.databases.DaoSession;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存实例，初始化图片加载器，持有greenDAO会话，记录已显示引导页的版本号
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate has run, so getInstance returns null before the application is created.
	 */
	private static MyApplication instance;

	private DaoSession daoSession;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other setup calls, so code reached from them can already use getInstance.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FocuFaceUtil.loadFaces(this);
	}

	/** 数据库会话，首次使用时打开 haoxun_databases.db */
	public synchronized DaoSession getDaoSession() {
		// Synchronized, so two threads asking at once share one session instead of opening the
		// database twice.
		if (daoSession == null) {
			// The first call builds the helper for FocuConstants.DB_NAME and opens the database
			// for writing; later calls return the same session.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(this, FocuConstants.DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			// If the lookup fails, returns an empty PackageInfo, so callers see default fields
			// such as versionCode 0 instead of an exception.
			return new PackageInfo();
		}
	}

	/** 上次显示引导页时的版本号 */
	public int getCacheVersionCode() {
		// Uses the same key that cacheVersionCode writes; the value when nothing has been stored
		// depends on ShareDataUtils.
		return ShareDataUtils.getSharedIntData(this, "_cacheVersionCode");
	}

	public void cacheVersionCode(int versionCode) {
		ShareDataUtils.setSharedIntData(this, "_cacheVersionCode", versionCode);
	}
}
