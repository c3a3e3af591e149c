/*
 * Decodes local images at reduced size for display or sending, can recompress them as JPEG, and
 * rotates them by their EXIF orientation. Both getimage variants first decode the bounds only, to
 * choose a power-of-two sample size, and then decode at that size.
 */
package cn.com.midelia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 本地图片的读取、缩小与旋转
 */
public class ImageUtils {

	/** 缩略图的默认宽度（dp） */
	private static final int DEFAULT_WIDTH_DP = 120;

	/** 发送前缩小图片时的最大宽、高（像素） */
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;

	/** 压缩后图片的最大大小（KB） */
	private static final int MAX_SIZE_KB = 100;

	/**
	 * 读取图片并缩小到指定宽度（按比例，不放大），聊天中显示图片用
	 * 
	 * @param width
	 *            宽度（像素），不大于0时为 120dp
	 * @return 图片，读不到时返回null
	 */
	public static Bitmap getimage(String path, int width) {
		if (width <= 0) {
			// Example: density 2 gives (int)(240 + 0.5) = 240 pixels.
			width = (int) (DEFAULT_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the decoded width would still be at least width. Example:
		// outWidth 1000 and width 120 give sample 8 (125 px), and scaling then brings it to 120.
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && bitmap.getWidth() > width) {
			// Keeps the aspect ratio with integer math and at least 1 pixel of height.
			int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return the same object, and recycling it then would destroy
			// the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 读取图片，按比例缩小到 480×800 以内（发送图片前用）
	 * 
	 * @param compress
	 *            为true时再降低 JPEG 质量，直到不超过100K
	 * @return 图片，读不到时返回null
	 */
	public static Bitmap getimage(String path, boolean compress) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = options.outWidth;
		int h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return null;
		}
		int sample = 1;
		// Ceiling division matches the size the decoder produces. Example: 3000×4000 needs sample
		// 8, giving 375×500; at sample 4 the width 750 still exceeds 480.
		while ((w + sample - 1) / sample > MAX_WIDTH || (h + sample - 1) / sample > MAX_HEIGHT) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, sample);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && compress) {
			bitmap = compressImage(bitmap);
		}
		return bitmap;
	}

	/** 逐步降低 JPEG 质量，直到不超过 MAX_SIZE_KB */
	private static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Sizes are whole KB, so anything up to 100 KB plus 1023 bytes counts as small enough.
		// Quality stops at 10 even if the size is still larger.
		while (out.size() / 1024 > MAX_SIZE_KB && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The result is the decoded JPEG, so it carries the compression loss; if decoding fails,
		// the uncompressed bitmap is returned.
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
		return result != null ? result : bitmap;
	}

	/**
	 * 照片拍摄时的旋转角度（EXIF 方向）：0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and transposed orientations also give 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 把图片顺时针旋转 angle 度，得到新图片；angle 为0时返回原图
	 */
	public static Bitmap rotationImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter true smooths the rotated pixels; the source bitmap is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
