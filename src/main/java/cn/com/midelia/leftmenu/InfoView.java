/*
 * Forms the sliding front layer of the side menu: a coloured title bar with a menu button and a
 * title, above a content area that shows one panel at a time. init() must run before showPanel,
 * because showPanel writes to views that init() creates. The menu button toggles the MyMoveView
 * given through setMyMoveView and does nothing while none has been set.
 */
package cn.com.midelia.leftmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.activity.R;

/**
 * 侧滑菜单的显示层：标题栏（左边“菜单”按钮打开或收起菜单）和当前菜单项的内容
 */
public class InfoView extends LinearLayout {

	/**
	 * Set from outside after construction; the menu button checks it for null on each click.
	 */
	private MyMoveView myMoveView;
	private TextView titleView;
	private FrameLayout contentLayout;

	public InfoView(Context context) {
		super(context);
	}

	public void setMyMoveView(MyMoveView myMoveView) {
		this.myMoveView = myMoveView;
	}

	/** 建立标题栏和内容区 */
	public void init() {
		Context context = getContext();
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setOrientation(HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xff1e88e5);
		Button menuButton = new Button(context);
		menuButton.setText(R.string.leftmenu_menu);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myMoveView != null) {
					myMoveView.toggle();
				}
			}
		});
		titleBar.addView(menuButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setPadding(20, 0, 0, 0);
		titleBar.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentLayout = new FrameLayout(context);
		// Height 0 with weight 1 makes the content area take all the space left below the title
		// bar.
		addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 显示一个菜单项的内容 */
	public void showPanel(CharSequence title, View panel) {
		// Old content is removed first so only one panel is shown at a time.
		titleView.setText(title);
		contentLayout.removeAllViews();
		// A null panel leaves the area empty but the title is still updated.
		if (panel != null) {
			// A View can have only one parent, so the panel is detached from any other container
			// before being added here.
			if (panel.getParent() != null) {
				((ViewGroup) panel.getParent()).removeView(panel);
			}
			contentLayout.addView(panel, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
