/*
 * Gives a ViewPager a fixed list of prebuilt page views. A page is added to the pager when it is
 * instantiated and removed when it is destroyed. Each view is its own page key, so
 * isViewFromObject only compares identity.
 */
package cn.com.midelia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 主界面四个标签页的ViewPager适配器，每页一个固定的View
 */
public class HomePagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public HomePagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		((ViewPager) container).addView(view);
		return view;
	}
}
