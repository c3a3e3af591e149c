package cn.com.midelia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.midelia.activity.R;

/**
 * 电话会议菜单（“发起会议”、“余额”）。点一项先关闭菜单，再把点到的 View 交给 itemsOnClick
 * （id 为 popupwindow_startmeeting 或 popupwindow_balance）；点菜单外也会关闭。
 */
public class PhoneMeetingPopupWindow extends PopupWindow {

	public PhoneMeetingPopupWindow(Context context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.phonemeeting_popupwindow, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		view.findViewById(R.id.popupwindow_startmeeting).setOnClickListener(listener);
		view.findViewById(R.id.popupwindow_balance).setOnClickListener(listener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
