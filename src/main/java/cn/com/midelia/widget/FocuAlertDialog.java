/*
 * Builder subclass: the constructor fixes the title, message and both buttons, and subclasses
 * supply okButton and cancleButton, which the buttons' listeners call. Show the dialog from
 * create().
 */
package cn.com.midelia.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题“提示”，内容为 message，“确定”调用 okButton，“取消”调用 cancleButton。
 * 不能用返回键或点外部关闭，所以两个回调总有一个会被调用。用 create() 得到对话框。
 */
public abstract class FocuAlertDialog extends android.app.AlertDialog.Builder {

	public FocuAlertDialog(Context context, String message) {
		super(context);
		setTitle("提示");
		setMessage(message);
		// Turns off closing the dialog with the back key or a tap outside it.
		setCancelable(false);
		setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				okButton();
			}
		});
		setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancleButton();
			}
		});
	}

	/** 点击“确定” */
	protected abstract void okButton();

	/** 点击“取消” */
	protected abstract void cancleButton();
}
