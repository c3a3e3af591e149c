/*
 * Stacks the menu beneath the content layer in a FrameLayout and switches between them by shifting
 * the content layer sideways, recording which one is showing in state. setMainView must be called
 * first; until then showMenu and showMain only change state.
 */
package cn.com.midelia.leftmenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 侧滑菜单的容器：底层是左边的菜单（LeftMenuView），上层是显示层（InfoView）。
 * 打开菜单时显示层右移，露出左边的菜单；回到显示层时复位。
 */
public class MyMoveView extends FrameLayout {

	/** 显示层的状态：显示菜单 */
	public static final int STATE_MENU = 0;
	/** 显示层的状态：显示内容 */
	public static final int STATE_MAIN = 1;

	private InfoView infoView;
	private LeftMenuView leftMenuView;
	private int state = STATE_MAIN;

	public MyMoveView(Context context) {
		super(context);
	}

	/**
	 * 放入菜单和显示层
	 * @param state STATE_MENU 先显示菜单，STATE_MAIN 先显示内容
	 */
	public void setMainView(InfoView infoView, LeftMenuView leftMenuView, int state) {
		this.infoView = infoView;
		this.leftMenuView = leftMenuView;
		removeAllViews();
		// Added first so it is drawn below; the layer added next covers it.
		addView(leftMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (state == STATE_MENU) {
			showMenu();
		} else {
			showMain();
		}
	}

	public LeftMenuView getLeft_show_view() {
		return leftMenuView;
	}

	/** 显示层右移，露出菜单 */
	public void showMenu() {
		state = STATE_MENU;
		if (infoView != null) {
			// Before the first layout getWidth() is 0, so the screen width is used; at 1080 px the
			// shift is 720 px, leaving the right third of the content visible.
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			infoView.setTranslationX(width * 2 / 3);
		}
	}

	/** 显示层复位，遮住菜单 */
	public void showMain() {
		state = STATE_MAIN;
		if (infoView != null) {
			infoView.setTranslationX(0);
		}
	}

	/** 在菜单和内容之间切换 */
	public void toggle() {
		// The choice uses the stored state, not the layer's current translation.
		if (state == STATE_MAIN) {
			showMenu();
		} else {
			showMain();
		}
	}
}
