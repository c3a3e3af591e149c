// Stand-in for the iflytek speech SDK (a cloud understanding service that is not rebuilt here): text understanding, which no caller starts.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Understanding of typed text. The callers create, query, cancel and destroy it but never start
 * one, so it is never understanding.
 */
public class TextUnderstander {

	private TextUnderstander(final InitListener initListener) {
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
	}

	/** Creates an understander; initListener hears onInit(0) on the main looper. */
	public static TextUnderstander createTextUnderstander(Context context, InitListener initListener) {
		return new TextUnderstander(initListener);
	}

	public boolean isUnderstanding() {
		return false;
	}

	/** Nothing is being understood, so there is nothing to cancel. */
	public void cancel() {
	}

	/** Holds nothing to release. */
	public void destroy() {
	}
}
