/*
 * Supplies a ViewPager with a fixed list of views, cycling through them endlessly when there are
 * two or more by reducing each pager position modulo the list size.
 */
package cn.com.midelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 嵌套使用的循环ViewPager适配器
 */

public class MySonViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	private int instanIndex;
	private int destoryIndex;

	public MySonViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	// 多于一个页面时无限循环
	@Override
	public int getCount() {
		if (views == null || views.size() == 0) {
			return 0;
		} else if (views.size() != 1) {
			return Integer.MAX_VALUE;
		} else {
			return 1;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (views.size() == 0) {
			destoryIndex = 0;
		} else {
			destoryIndex = position % views.size();
		}
		// Detaches a view only when its slot differs from the one last instantiated: with three
		// views, positions 4 and 7 both map to slot 1, so destroying 4 after creating 7 keeps the
		// shared view attached.
		if (instanIndex != destoryIndex) {
			((ViewPager) container).removeView(views.get(destoryIndex));
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (views.size() == 0) {
			instanIndex = 0;
		} else {
			instanIndex = position % views.size();
		}
		try {
			View view = views.get(instanIndex);
			((ViewPager) container).addView(view);
			return view;
		} catch (Exception e) {
			return views.get(instanIndex);
		}
	}
}
