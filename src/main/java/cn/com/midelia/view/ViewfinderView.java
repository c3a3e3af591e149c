/*
 * Draws the scanning overlay on top of the camera preview, using the frame rectangle that
 * CameraManager supplies: a mask around the frame, corner marks, and then either a frozen result
 * bitmap or a live scan. In live mode each onDraw moves a gradient laser line, draws candidate
 * points and schedules its own redraw 100 ms later, so the animation continues until
 * drawResultBitmap supplies a bitmap; drawViewfinder clears that bitmap and restarts it. Points
 * arrive through addPossibleResultPoint, and onDraw takes them by swapping in a new list, with
 * each list locked while being added to or drawn. All shapes sit 40 px above the frame at the top,
 * 80 px above it at the bottom and 20 px inside it on each side.
 */
package cn.com.midelia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.midelia.activity.R;
import cn.com.midelia.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

 /**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 120, 192, 255, 192, 120, 64, };

	private static final int OPAQUE = 0xFF;
	private static final int CURRENT_POINT_OPACITY = 0xA0;
	private static final int MAX_RESULT_POINTS = 20;
	private static final int POINT_SIZE = 5;
	private static final long ANIMATION_DELAY = 100L;

	/**
	 * One Paint shared by every drawing step; onDraw sets its color and alpha again before each
	 * part.
	 */
	private final Paint paint;
	//边框
	private final int borderColor;
	//边框线
	private final int frameColor;
	//扫描线
	private final int laserColor;
	//描点颜色
	private final int resultPointColor;
	//非扫描区域
	private final int maskColor;
	//扫描区域
	private final int resultColor;
	private Bitmap resultBitmap;
	private int scannerAlpha;
	/**
	 * Points gathered since the last frame; onDraw replaces this list instead of clearing it and
	 * draws the old one under that list's lock.
	 */
	private List<ResultPoint> possibleResultPoints;
	/**
	 * Points drawn in the previous frame, shown again faintly for one more frame; null when that
	 * frame had none.
	 */
	private List<ResultPoint> lastPossibleResultPoints;
	
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//由于经常刷新,防止频繁创建所以提出来
		paint = new Paint();
		//获取资源颜色
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerAlpha = 0;
		borderColor = resources.getColor(R.color.viewfinder_border);
		possibleResultPoints = new ArrayList<>(5);
		lastPossibleResultPoints = null;
	}

	/**
	 * Laser y position and per-frame step; for a frame whose top is over 40 px the first onDraw
	 * resets both, since position 0 lies above frame.top - 40.
	 */
	int position = 0, directSpeed = 300;

	/**
	 *  绘制取景框、扫描线和可能的结果点
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// 卡框的矩形
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rectangle nothing is drawn and no next frame is scheduled.
		if (frame == null) {
			return;
		}
		int height = canvas.getHeight();
		int width = canvas.getWidth();
		
		// 绘制扫码框外的背景区域mask
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four mask bands around the shifted frame (above, left, right and below), ending 80 px
		// short of the canvas bottom.
		canvas.drawRect(0, -40, width, frame.top - 40, paint);
		canvas.drawRect(0, frame.top - 40, frame.left + 20, frame.bottom + 1 - 80, paint);//左侧留出边距
		canvas.drawRect(frame.right + 1 - 20 , frame.top - 40, width, frame.bottom + 1 - 80,
				paint);// 右侧留出边距
		canvas.drawRect(0, frame.bottom + 1 - 80, width, height - 80, paint);
		// 绘制四个角 (框位置左右各向外凸出5)
		paint.setColor(resultBitmap != null ? resultColor : borderColor);
		// 左上角
		canvas.drawRect(frame.left - 5 + 20, frame.top - 5 - 40, frame.left + 20 + 20, frame.top
				- 40, paint);
		// Together with the bar above it forms the top-left L: two 5 px bars, each reaching 25 px
		// along one edge; the other corners mirror it.
		canvas.drawRect(frame.left - 5 + 20, frame.top - 40, frame.left + 20,
				frame.top + 20 - 40, paint);
		// 右上角
		canvas.drawRect(frame.right - 20 - 20, frame.top - 5 - 40, frame.right + 5 - 20,
				frame.top - 40, paint);
		canvas.drawRect(frame.right - 20, frame.top - 40, frame.right + 5 - 20, frame.top
				+ 20 - 40, paint);
		// 左下脚
		canvas.drawRect(frame.left - 5 + 20, frame.bottom - 20 - 80, frame.left + 20,
				frame.bottom - 80, paint);
		canvas.drawRect(frame.left - 5 + 20, frame.bottom - 80, frame.left + 20 + 20, frame.bottom + 5 - 80, paint);
		// 右下脚
		canvas.drawRect(frame.right - 20, frame.bottom - 20 - 80, frame.right + 5 - 20,
				frame.bottom - 80, paint);
		canvas.drawRect(frame.right - 20 - 20, frame.bottom - 80, frame.right + 5 - 20, frame.bottom + 5 - 80, paint);
		if (resultBitmap != null) {
			// 画结果图片
			paint.setAlpha(CURRENT_POINT_OPACITY);
			// The bitmap is stretched into the unshifted frame at alpha 0xA0, and no redraw is
			// scheduled, which freezes the view.
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			// 画边框
			paint.setColor(frameColor);

			// 2 px border lines along the same shifted rectangle as the mask opening.
			canvas.drawRect(frame.left + 20, frame.top - 40, frame.right + 1 - 20, frame.top + 2 - 40, paint); // top
			canvas.drawRect(frame.left + 20, frame.top + 2 - 40, frame.left + 2 + 20, frame.bottom - 1 - 80, paint); // left
			canvas.drawRect(frame.right - 1 - 20, frame.top - 40, frame.right + 1 - 20, frame.bottom - 1 - 80, paint); // right
			canvas.drawRect(frame.left + 20, frame.bottom - 1 - 80, frame.right + 1 - 20, frame.bottom + 1 - 80, paint); // bottom

			paint.setColor(laserColor);
			// 扫描线
			if (position < frame.top - 40) {
				directSpeed = 20;
				position = frame.top - 60;
			}
			// With frame.top 200 and frame.bottom 600, the first draw resets position to 140 and
			// steps to 160, and each later draw adds 20. At 520 + 20 = 540 the modulo wraps it to
			// 0, and the next draw resets it to 160.
			position = (position + directSpeed) % (frame.bottom - 60);
			if (position > frame.bottom - 60) {
				directSpeed = -20;
				position = frame.bottom - 60;
			}
			paint.setColor(resultBitmap != null ? resultColor : laserColor);
			// The line spans frame.width() from frame.left in two halves. Alpha is scaled by 300
			// and capped at 255, rising across the left half and falling across the right, so the
			// middle 15% of the width is fully opaque. Each of the 10 rows loses 50 per pixel from
			// position; for a half of 200, i 100 and stroke -2, alpha is 150 - 100 = 50.
			for (int i = 0; i < frame.width() / 2; ++i) {
				for (int stroke = -5; stroke < 5; ++stroke) {
					int alpha = (int) (i * 1.0f / (frame.width() / 2) * 300);
					if (alpha > 255) {
						alpha = 255;
					}
					alpha = alpha - Math.abs(stroke * 50);
					if (alpha < 0) {
						alpha = 0;
					}
					paint.setAlpha(alpha);
					canvas.drawPoint((frame.left) + i, position + stroke, paint);

					alpha = (int) ((1 - i * 1.0f / (frame.width() / 2)) * 300);
					if (alpha > 255) {
						alpha = 255;
					}
					alpha = alpha - Math.abs(stroke * 50);
					if (alpha < 0) {
						alpha = 0;
					}
					paint.setAlpha(alpha);
					canvas.drawPoint((frame.left) + frame.width() / 2 + i, position + stroke, paint);
				}
			}

			if (position == 80) {
				position = 100;
			}

			Rect previewFrame = CameraManager.get().getFramingRectInPreview();
			// Scales preview-frame coordinates to the on-screen frame; point axes are swapped, so
			// a point's y runs leftward from frame.right and its x runs downward from frameTop -
			// 80.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			// Local copies keep drawing and locking on the lists as they were, even after the
			// fields are reassigned below.
			List<ResultPoint> currentPossible = possibleResultPoints;
			List<ResultPoint> currentLast = lastPossibleResultPoints;
			int frameLeft = frame.left;
			int frameRight = frame.right;
			int frameTop = frame.top;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				// Fresh list for new points, while the one drawn now becomes the previous frame's
				// list.
				possibleResultPoints = new ArrayList<>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(CURRENT_POINT_OPACITY);
				paint.setColor(resultPointColor);
				synchronized (currentPossible) {
					for (ResultPoint point : currentPossible) {
						canvas.drawCircle(frameRight - (int) (point.getY() * scaleY),
								frameTop - 80 + (int) (point.getX() * scaleX), POINT_SIZE, paint);
					}
				}
			}
			if (currentLast != null) {
				// Previous points are drawn at half alpha and half radius.
				paint.setAlpha(CURRENT_POINT_OPACITY / 2);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					float radius = POINT_SIZE / 2.0f;
					for (ResultPoint point : currentLast) {
						canvas.drawCircle(frameRight - (int) (point.getY() * scaleY),
								frameTop - 80 + (int) (point.getX() * scaleX), radius, paint);
					}
				}
			}
			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE
					- 40, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE - 40);
		}
	}

	/**
	 * Returns to live scanning: with the bitmap cleared, onDraw takes the animated branch, which
	 * reschedules itself.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * 显示解码结果图片，替代实时扫描画面
	 *
	 * @param barcode
	 *            An image of the decoded barcode
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// Locks the list that is current at call time, the same object onDraw locks while drawing
		// it after a swap.
		synchronized (points) {
			points.add(point);
		}
	}

}
