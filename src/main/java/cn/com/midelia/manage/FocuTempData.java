/*
 * Keeps session-only state in static fields: a map from person id to online status, the state of
 * the user's other device, and shared image loader options for avatars, device icons and group
 * images. Device icons use no loading image and decode as RGB_565. clear() resets the two status
 * fields and leaves the display options untouched.
 */
package cn.com.midelia.manage;

import android.graphics.Bitmap;

import cn.com.midelia.activity.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录期间的临时数据（只在内存中）：人员的在线状态和本人其他设备的状态；头像的显示选项。
 * statusMap 由网络线程写入、界面线程读取，所以用线程安全的 Map。
 */
public class FocuTempData {

	/**
	 * 人员id -> 状态；不在表中的人员按离线（0）处理。
	 */
	public static final Map<Integer, TempStatus> statusMap = Collections
			.synchronizedMap(new HashMap<Integer, TempStatus>());

	/**
	 * 我的设备（本人另一端）的状态，0、3 为离线。
	 */
	public static volatile int mydevicesState = 0;

	/** 头像的圆角（像素） */
	private static final int HEAD_ROUND_PIXELS = 6;

	/** 男性头像的显示选项：加载中、没有地址、加载失败时显示默认男头像 */
	public static final DisplayImageOptions manOptions = headOptions(R.drawable.default_man);

	/** 女性头像的显示选项：默认为女头像 */
	public static final DisplayImageOptions womanOptions = headOptions(R.drawable.default_woman);

	/** 我的设备的图标的显示选项 */
	public static final DisplayImageOptions deviceOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pcdevices_online).showImageOnFail(R.drawable.pcdevices_online)
			.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(HEAD_ROUND_PIXELS))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 群头像的显示选项：默认为群头像 */
	public static final DisplayImageOptions groupOptions = headOptions(R.drawable.group_avatar);

	/**
	 * Uses one image for loading, empty address and failure, caches in memory and on disc, and
	 * rounds corners by HEAD_ROUND_PIXELS.
	 */
	private static DisplayImageOptions headOptions(int defaultImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(HEAD_ROUND_PIXELS)).build();
	}

	/**
	 * 清空临时数据（重新登录时）。
	 */
	public static void clear() {
		// Single map calls are synchronized, but iterating statusMap needs a synchronized block on
		// the map itself; the TempStatus values are plain public ints with no locking of their
		// own.
		statusMap.clear();
		mydevicesState = 0;
	}

	/**
	 * 一个人员的状态。
	 */
	public static class TempStatus {
		/** 状态 0:离线 1:在线 2:忙碌；0、3 按离线显示 */
		public int state;
		/** 客户端类型 */
		public int clientType;

		/**
		 * Fields are public and mutable, so an entry in statusMap can be changed in place without
		 * being put again.
		 */
		public TempStatus(int state, int clientType) {
			this.state = state;
			this.clientType = clientType;
		}

		@Override
		public String toString() {
			return "TempStatus [state=" + state + ", clientType=" + clientType + "]";
		}
	}
}
