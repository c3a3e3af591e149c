/*
 * Computes the square scan frame in the middle of the screen from the display size. The instance
 * is a lazily created singleton, and screen width and height are read once, on the first get call.
 * The frame is built on its first request and cached; the preview variant hands out a copy of that
 * cached frame.
 */
package cn.com.midelia.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码取景框的位置。取景框是屏幕中间的正方形，边长为屏幕短边的 3/4。
 * 本程序不打开相机，预览图按屏幕大小计，所以预览图里的取景框与屏幕上的相同。
 */
public final class CameraManager {

	/**
	 * Set on the first get call and reused afterwards, so the screen size it holds stays as it was
	 * at that moment.
	 */
	private static CameraManager cameraManager;

	private final int screenWidth;
	private final int screenHeight;
	private Rect framingRect;

	private CameraManager(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized CameraManager get() {
		if (cameraManager == null) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			cameraManager = new CameraManager(metrics.widthPixels, metrics.heightPixels);
		}
		return cameraManager;
	}

	/** 屏幕坐标里的取景框 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			// Integer math, for example on a 1080x1920 screen: side = 1080*3/4 = 810, left =
			// (1080-810)/2 = 135, top = (1920-810)/2 = 555, giving the Rect 135,555 to 945,1365.
			int side = Math.min(screenWidth, screenHeight) * 3 / 4;
			int left = (screenWidth - side) / 2;
			int top = (screenHeight - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** 预览图坐标里的取景框；预览图与屏幕一样大，故与 getFramingRect() 相同（新的 Rect）。 */
	public Rect getFramingRectInPreview() {
		// A copy, so a caller can move or resize the returned Rect without changing the cached
		// frame.
		return new Rect(getFramingRect());
	}
}
