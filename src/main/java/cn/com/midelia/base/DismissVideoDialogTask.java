/*
 * Timeout task for the video request dialog: it closes the dialog and clears the pending room.
 */
package cn.com.midelia.base;

import android.app.AlertDialog;

/**
 * 关闭仍在显示的视频/声音请求对话框的任务
 */
class DismissVideoDialogTask implements Runnable
{

	final AlertDialog alertDialog;

	final BaseActivity activity;

	DismissVideoDialogTask(BaseActivity activity, AlertDialog alertDialog)
	{
		this.activity = activity;
		this.alertDialog = alertDialog;
	}

	@Override
	public void run()
	{
		// If Accept or Reject already closed the dialog, roomId is left as they set it.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
			activity.roomId = -1;
		}
	}
}
