/*
 * Displays offline avatars: the loaded bitmap is first turned gray, then RoundedBitmapDisplayer
 * draws it with rounded corners. Each display call allocates a new bitmap the size of the
 * original.
 */
package cn.com.midelia.util.displayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 离线头像的显示器：图片先变成灰度，再按 roundPixels 圆角显示（同 RoundedBitmapDisplayer，
 * 只能用于 ImageView）。
 */
public class GrayBitmapDisplayer extends RoundedBitmapDisplayer {

	public GrayBitmapDisplayer(int roundPixels) {
		super(roundPixels);
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		return super.display(toGray(bitmap), imageAware, loadedFrom);
	}

	/** 饱和度为 0 画到一张新的 ARGB_8888 图上；原图不变。 */
	private static Bitmap toGray(Bitmap bitmap) {
		// ARGB_8888 keeps the alpha channel, so transparent pixels stay transparent. A
		// zero-saturation ColorMatrix reduces each pixel to a gray level.
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
