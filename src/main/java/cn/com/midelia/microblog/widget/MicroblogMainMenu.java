/*
 * A popup list for the title menu. The constructor inflates the shared microblog_menu layout at
 * 160dp wide, addItems supplies the strings, and the caller's listener receives the clicks by
 * position.
 */
package cn.com.midelia.microblog.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.midelia.activity.R;

/**
 * 动态首页标题下拉的主菜单（企业动态、我的动态……），点标题时显示在标题下面。
 */
public class MicroblogMainMenu extends PopupWindow {

	private Activity activity;
	private ListView listView;

	public MicroblogMainMenu(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.microblog_menu, null),
				(int) (160 * activity.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		listView = (ListView) getContentView().findViewById(R.id.microblog_more_content_list);
		// A background is set because on older Android versions setOutsideTouchable has no effect
		// without one.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	/** 设置菜单项 */
	public void addItems(String[] items) {
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.microblog_menu_item,
				R.id.microblog_menu_item_text, items));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Centres the popup under the anchor. A 360px anchor and a 320px popup give an x offset of
		// 20.
		super.showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
	}
}
