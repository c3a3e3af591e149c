/*
 * A drawable of 0 hides the icon in MicroblogMoreMenu, leaving a text-only row.
 */
package cn.com.midelia.microblog.bean;

/**
 * “更多”菜单的一项：图标和文字（点击时按文字分辨是哪一项）。
 */
public class MenuBean {

	/** 图标的 drawable id */
	public int drawable;
	/** 菜单文字 */
	public String content;

	public MenuBean(int drawable, String content) {
		this.drawable = drawable;
		this.content = content;
	}
}
