/*
 * Builds the vertical list of menu entries from TAB_NAMES; a tap selects an entry through
 * setCurrentTab, which recolours the entries, asks the activity's InfoView to show the matching
 * panel and slides the front layer back through MyMoveView. The panels are read from
 * MenuSettingActivity fields on each call, so they must exist there before any entry is selected.
 */
package cn.com.midelia.leftmenu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.activity.MenuSettingActivity;
import cn.com.midelia.activity.R;

import java.util.ArrayList;

/**
 * 侧滑菜单的左边菜单：我的应用、声音与振动、身份验证、修改密码、关于。
 * 点一项（setCurrentTab）就在显示层显示它的内容并收起菜单。
 */
public class LeftMenuView extends LinearLayout {

	/**
	 * The order here must match the case numbers in setCurrentTab: entry i shows the panel of case
	 * i, and the last entry is also the default.
	 */
	private static final int[] TAB_NAMES = { R.string.leftmenu_application,
			R.string.leftmenu_sound_vibration, R.string.leftmenu_authentication,
			R.string.leftmenu_change_password, R.string.leftmenu_jingle };

	private MenuSettingActivity activity;
	private MyMoveView myMoveView;
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();

	public LeftMenuView(MenuSettingActivity activity, MyMoveView myMoveView) {
		super(activity);
		this.activity = activity;
		this.myMoveView = myMoveView;
		setOrientation(VERTICAL);
		setBackgroundColor(0xff37474f);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			// Copied into a final local so each listener keeps its own position.
			final int index = i;
			TextView tab = new TextView(activity);
			tab.setText(TAB_NAMES[i]);
			tab.setTextSize(17);
			tab.setPadding(30, 30, 30, 30);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			addView(tab, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tabViews.add(tab);
		}
	}

	/** 选中第 index 项：高亮该项，在显示层显示它的内容，收起菜单 */
	public void setCurrentTab(int index) {
		// Out-of-range indexes fall back to the last entry: with five entries, -1 or 7 both select
		// index 4, the about panel.
		if (index < 0 || index >= tabViews.size()) {
			index = tabViews.size() - 1;
		}
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setTextColor(i == index ? 0xff64b5f6 : Color.WHITE);
		}
		View panel;
		switch (index) {
		case 0:
			panel = activity.myApplication;
			break;
		case 1:
			panel = activity.soundVibrations;
			break;
		case 2:
			panel = activity.authenticationSettings;
			break;
		case 3:
			panel = activity.changePassword;
			break;
		default:
			panel = activity.jingle;
			break;
		}
		// The panel title is the text of the chosen entry itself.
		activity.infoView.showPanel(tabViews.get(index).getText(), panel);
		myMoveView.showMain();
	}
}
