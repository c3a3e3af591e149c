/*
 * Measures to the full height of all its cells, so an enclosing scroll container does the
 * scrolling.
 */
package cn.com.midelia.microblog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 动态里的图片格子：放在列表行和 ScrollView 里，所以按全部内容的高度展开，自身不滚动。
 */
public class MicroblogGridView extends GridView {

	public MicroblogGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30-bit size part of a MeasureSpec. With AT_MOST, it puts no
		// practical limit on the height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
