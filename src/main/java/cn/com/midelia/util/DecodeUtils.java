/*
 * Reads an image from a content Uri in two passes, opening a fresh stream through the content
 * resolver each time. The first pass reads only the size; the second reads the pixels at the
 * power-of-two reduction chosen by sampleSize, which BitmapUtil shares. An IOException in either
 * pass is printed and gives null, and each stream opened is closed.
 */
package cn.com.midelia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按 Uri 读取图片（查看大图时用）
 */
public class DecodeUtils {

	/**
	 * 读取 uri 指向的图片，按2的幂缩小到不超过 maxW×maxH
	 * 
	 * @param maxW
	 *            最大宽度，不大于0时用屏幕宽度
	 * @param maxH
	 *            最大高度，不大于0时用屏幕高度
	 * @return 图片，读不到时返回null
	 */
	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (maxW <= 0) {
			maxW = metrics.widthPixels;
		}
		if (maxH <= 0) {
			maxH = metrics.heightPixels;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (!decodeBounds(context, uri, options)) {
			return null;
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxW, maxH);
		options.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel instead of four and drops transparency.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return decodeBitmap(context, uri, options);
	}

	/** 能把 width×height 缩小到 maxW×maxH 以内的最小的2的幂 */
	static int sampleSize(int width, int height, int maxW, int maxH) {
		int sample = 1;
		// With no positive limit, the image is decoded at full size.
		if (maxW <= 0 || maxH <= 0) {
			return sample;
		}
		// For example, 4000×3000 into 1080×1920: a sample of 2 still leaves a width of 2000, too
		// wide, while 4 gives 1000×750, which fits, so 4 is returned.
		while (width / sample > maxW || height / sample > maxH) {
			sample *= 2;
		}
		return sample;
	}

	/** 只读尺寸 */
	private static boolean decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// This pass fills only the sizes and returns no pixels. true means the stream opened,
			// not that the data is an image.
			BitmapFactory.decodeStream(in, null, options);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
		}
	}

	private static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
