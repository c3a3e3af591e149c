/*
 * Draws 27 index labels in equal horizontal bands and maps touches to them. dispatchTouchEvent
 * turns the touch's y into a band index, choose stores it and notifies the listener only when it
 * changes, and onDraw highlights the stored index and shades the background while a touch is
 * active. Up or cancel clears both the highlight and the shading.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人列表右侧的字母索引条：A 到 Z 和 #，自上而下平分高度。
 * 手指按下或滑动到另一个字母时，把这个字母交给 OnTouchingLetterChangedListener；
 * 触摸时索引条加深背景并高亮当前字母，松开后恢复。
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前触摸的字母序号，没有触摸时为 -1 */
	private int choose = -1;
	private boolean showBkg = false;
	private final Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		// For example, a height of 540 gives 20 px per letter.
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 80% of a band but never above 12sp, so a short bar shrinks the letters instead
		// of letting them overlap.
		paint.setTextSize(Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the band's bottom less half the spare space; with 20 px bands
			// and 12 px text, letter 0 is drawn at y 16.
			float y = singleHeight * (i + 1) - (singleHeight - paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y 270 on a height of 540 gives 0.5 × 27 = 13.5, truncated to 13, which is
		// "N". A y past the bottom gives 27 or more, and choose ignores it.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Always returns true without calling super, so this view keeps the whole gesture and its
		// own onTouchEvent never runs.
		return true;
	}

	/** 手指下的字母变了（且在索引条内）才回调 */
	private void choose(int index) {
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// The view is redrawn even when the index is unchanged or out of range, so the background
		// turned on at ACTION_DOWN still appears.
		invalidate();
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
