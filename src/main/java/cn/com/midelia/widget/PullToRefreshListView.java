package cn.com.midelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView（聊天记录往上翻加载更早的消息）。列表用布局里写在本控件上的属性建，
 * getRefreshableView() 取得它来设置 adapter 等。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 属性里的 id 属于本控件，列表另用 android:id/list
		listView.setId(android.R.id.list);
		return listView;
	}

	/** 列表为空，或第一行完整显示在顶部 */
	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first.getTop() >= listView.getPaddingTop();
	}
}
