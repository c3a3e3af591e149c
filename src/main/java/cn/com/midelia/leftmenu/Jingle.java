/*
 * Builds the "about" panel: the app name from resources and, below it, the installed version name
 * read from the package manager and placed into the leftmenu_version format string.
 */
package cn.com.midelia.leftmenu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.activity.R;

/**
 * 侧滑菜单“关于”：程序名称和版本号
 */
public class Jingle extends LinearLayout {

	public Jingle(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Stays "" if the package lookup throws, so the version line still shows, with an empty
		// value.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包总能找到
		}
		TextView nameView = new TextView(context);
		nameView.setText(R.string.app_name);
		nameView.setTextSize(20);
		nameView.setPadding(0, 60, 0, 10);
		addView(nameView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView versionView = new TextView(context);
		versionView.setText(context.getString(R.string.leftmenu_version, versionName));
		addView(versionView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
