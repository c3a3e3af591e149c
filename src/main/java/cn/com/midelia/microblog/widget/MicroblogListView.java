/*
 * Measures to the summed height of all rows instead of scrolling itself.
 */
package cn.com.midelia.microblog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可下拉刷新的 ScrollView 里的列表（动态详情的评论、个人主页的最近动态）：
 * 按全部行的高度展开，由外面的 ScrollView 滚动。
 */
public class MicroblogListView extends ListView {

	public MicroblogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size makes ListView measure every row and take their total,
		// rather than the single row it uses under an unspecified parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
