/*
 * Builds a swipeable guide from PAGE_LAYOUTS with one dot per page. The button on the last page
 * opens AppStartActivity and closes the guide. A page-change listener moves the highlighted dot to
 * the selected page.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.midelia.adapter.HomePagerAdapter;

import java.util.ArrayList;

/**
 * 版本更新后第一次启动时显示的引导页（由 AppLoadingActivity 打开，每个版本只显示一次）；
 * 翻到最后一页点“立即进入”后进入启动页 AppStartActivity
 */
public class LoadingPageActivity extends Activity {

	/** 引导页的布局，按顺序显示 */
	private static final int[] PAGE_LAYOUTS = { R.layout.loading_page_item1,
			R.layout.loading_page_item2, R.layout.loading_page_item3 };

	private ViewPager viewPager;
	/**
	 * The dot at index i belongs to page i.
	 */
	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page);
		viewPager = (ViewPager) findViewById(R.id.loading_page_viewpager);
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.loading_page_points);

		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<View> views = new ArrayList<View>();
		// Pages and dots are added in the same loop so their indexes line up. Dot 0 starts
		// highlighted because the pager opens on page 0.
		for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
			views.add(inflater.inflate(PAGE_LAYOUTS[i], null));
			ImageView point = new ImageView(this);
			point.setImageResource(i == 0 ? R.drawable.focu_face_dot_pressed
					: R.drawable.focu_face_dot_normal);
			// Padding values are raw pixels, not dp.
			point.setPadding(8, 0, 8, 0);
			pointLayout.addView(point);
			pointViews.add(point);
		}
		// 最后一页上的按钮进入启动页
		Button startButton = (Button) views.get(views.size() - 1).findViewById(
				R.id.loading_page_start);
		// The last page's layout must contain loading_page_start; otherwise findViewById returns
		// null and this call throws.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoadingPageActivity.this, AppStartActivity.class));
				finish();
			}
		});

		viewPager.setAdapter(new HomePagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, selecting position 2 of 3 sets dots 0 and 1 to normal and dot 2 to
				// pressed.
				for (int i = 0; i < pointViews.size(); i++) {
					pointViews.get(i).setImageResource(i == position ? R.drawable.focu_face_dot_pressed
							: R.drawable.focu_face_dot_normal);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
