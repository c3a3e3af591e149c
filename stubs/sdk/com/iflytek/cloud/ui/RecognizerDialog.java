// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): its dictation dialog, which the callers only create and close.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;

/**
 * The dictation dialog. The callers create it and cancel and destroy it with their screen; they
 * never show it or give it a listener.
 */
public class RecognizerDialog extends Dialog {

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
	}

	/** Closes the dialog for good. */
	public void destroy() {
		dismiss();
	}
}
