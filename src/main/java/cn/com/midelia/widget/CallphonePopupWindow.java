/*
 * Builds a dial-pad popup from the callphone_popupwindow layout. All sixteen keys in KEY_IDS are
 * wired to one listener that receives the tapped View, so the caller dispatches on the view id.
 * The window spans the full width and wraps its content height. Showing and dismissing it are left
 * to the caller.
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.midelia.activity.R;

/**
 * 通话记录页底部的拨号盘：0-9、*、# 十二个键和“收起”、“拨打”、“IP电话”、“删除”，
 * 每个键都把点到的 View 交给 itemsOnClick（id 为 callphone_calllog_popupwindow_num*），由调用者处理。
 * 拨号盘不抢焦点、点外部不关闭，只由调用者 dismiss。
 */
public class CallphonePopupWindow extends PopupWindow {

	/**
	 * A key added to the layout receives clicks only if its id is also listed here.
	 */
	private static final int[] KEY_IDS = { R.id.callphone_calllog_popupwindow_num1,
			R.id.callphone_calllog_popupwindow_num2, R.id.callphone_calllog_popupwindow_num3,
			R.id.callphone_calllog_popupwindow_num4, R.id.callphone_calllog_popupwindow_num5,
			R.id.callphone_calllog_popupwindow_num6, R.id.callphone_calllog_popupwindow_num7,
			R.id.callphone_calllog_popupwindow_num8, R.id.callphone_calllog_popupwindow_num9,
			R.id.callphone_calllog_popupwindow_numx, R.id.callphone_calllog_popupwindow_numy,
			R.id.callphone_calllog_popupwindow_numz, R.id.callphone_calllog_popupwindow_numdissmiss,
			R.id.callphone_calllog_popupwindow_numcallphone,
			R.id.callphone_calllog_popupwindow_numconferenceCall,
			R.id.callphone_calllog_popupwindow_numdelete };

	public CallphonePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		// The layout is inflated without a parent, so the root's own layout size is not applied;
		// width and height are set below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.callphone_popupwindow, null);
		for (int id : KEY_IDS) {
			// findViewById returns null for an id missing from the layout, and this call then
			// throws NullPointerException. Every listed id must exist in callphone_popupwindow.
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
