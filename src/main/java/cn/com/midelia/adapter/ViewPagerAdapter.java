/*
 * Gives the face panel's ViewPager its list of prebuilt page views. instantiateItem adds the view
 * for a position to the pager and destroyItem removes it again. Because each view serves as its
 * own key, isViewFromObject is an identity check.
 */
package cn.com.midelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 表情面板的ViewPager适配器，每页是一格表情（或首尾的空白页）
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = pageViews.get(position);
		((ViewPager) container).addView(view);
		return view;
	}
}
