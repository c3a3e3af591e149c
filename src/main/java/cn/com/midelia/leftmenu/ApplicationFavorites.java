/*
 * Builds the side-menu panel listing the current user's saved applications: the user id comes from
 * shared preferences under "_userId", the records from ApplyDaoHelper, and each record's name
 * becomes one list row. Both the empty-state text and every row open MyApplicationActivity,
 * whichever row is tapped. The list is read once in the constructor, so applications saved later
 * appear only in a newly built panel.
 */
package cn.com.midelia.leftmenu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.activity.MyApplicationActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.Apply;
import cn.com.midelia.databases.utils.ApplyDaoHelper;
import cn.com.midelia.util.ShareDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单“我的应用”：列出本地保存的行业应用，点一项打开“我的应用”界面（由它打开应用）
 */
public class ApplicationFavorites extends LinearLayout {

	public ApplicationFavorites(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		int userId = ShareDataUtils.getSharedIntData(context, "_userId");
		// A null result is treated like an empty list by the check below.
		List<Apply> applies = ApplyDaoHelper.getApplies(userId);
		ArrayList<String> names = new ArrayList<String>();
		if (applies != null) {
			for (Apply apply : applies) {
				names.add(apply.getApplyName());
			}
		}
		// With no names, a tappable hint replaces the ListView and the constructor stops here.
		if (names.isEmpty()) {
			TextView emptyView = new TextView(context);
			emptyView.setText(R.string.leftmenu_application_empty);
			emptyView.setPadding(30, 30, 30, 30);
			emptyView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, MyApplicationActivity.class));
				}
			});
			addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return;
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is not used; every row opens the same screen.
				context.startActivity(new Intent(context, MyApplicationActivity.class));
			}
		});
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
