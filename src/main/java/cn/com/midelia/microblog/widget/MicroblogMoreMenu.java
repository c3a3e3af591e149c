/*
 * A popup list for the more menu, 150dp wide. An inline adapter draws each MenuBean as a row with
 * an icon and text. The caller's listener gets the clicked position, and the popup right-aligns
 * itself under its anchor.
 */
package cn.com.midelia.microblog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.midelia.activity.R;
import cn.com.midelia.microblog.bean.MenuBean;

import java.util.ArrayList;

/**
 * 动态页右上角的“更多”菜单：每项一个图标和文字，显示在按钮下面。
 */
public class MicroblogMoreMenu extends PopupWindow {

	private ListView listView;

	public MicroblogMoreMenu(final Context context, final ArrayList<MenuBean> menuBeans) {
		super(LayoutInflater.from(context).inflate(R.layout.microblog_menu, null),
				(int) (150 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		listView = (ListView) getContentView().findViewById(R.id.microblog_more_content_list);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		// Rows are read directly from menuBeans, and a null list gives an empty menu.
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return menuBeans != null ? menuBeans.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return menuBeans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.microblog_menu_item, parent, false);
				}
				MenuBean menuBean = menuBeans.get(position);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.microblog_menu_item_image);
				TextView textView = (TextView) convertView.findViewById(R.id.microblog_menu_item_text);
				// Visibility is set in both branches because rows are recycled between items with
				// and without icons.
				if (menuBean.drawable != 0) {
					imageView.setImageResource(menuBean.drawable);
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
				textView.setText(menuBean.content);
				return convertView;
			}
		});
	}

	/**
	 * Callers get the row position and can look up the MenuBean in their own list.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Aligns the popup's right edge with the anchor's. A 100px anchor and a 300px popup give
		// an x offset of -200.
		super.showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
	}
}
