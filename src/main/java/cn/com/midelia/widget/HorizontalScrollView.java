/*
 * Asks the parent to stop intercepting touches at finger-down whenever the content is wider than
 * the space inside the padding, then handles the event as a normal horizontal scroll view.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 组织机构路径栏的横向滚动控件。它在主界面的 ViewPager 里：内容比自身宽（能滚动）时，
 * 手指按下后父控件不再拦截触摸，横向滑动滚的是路径栏而不是翻页。
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

	public HorizontalScrollView(Context context) {
		super(context);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked; a bar whose content fits sends no request, so the parent
		// can still take the swipe.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null && canScroll()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canScroll() {
		// For example, a width of 300 with 10 padding on each side leaves 280, so a 281-wide child
		// counts as scrollable.
		return getChildCount() > 0
				&& getChildAt(0).getWidth() > getWidth() - getPaddingLeft() - getPaddingRight();
	}
}
