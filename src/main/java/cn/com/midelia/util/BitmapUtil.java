/*
 * Decodes an image file in two passes. A bounds-only read fills outWidth and outHeight, then a
 * real decode runs at the power-of-two sample size from DecodeUtils.sampleSize.
 */
package cn.com.midelia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按显示区域大小读取图片
 */
public class BitmapUtil {

	/**
	 * 读取图片，按2的幂缩小到不超过 width×height（预览时用屏幕大小），以免占用过多内存
	 * 
	 * @return 图片，不是图片或读不到时返回null
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing file or a non-image gives no positive size, so null is returned without a
		// second read.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = DecodeUtils.sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
