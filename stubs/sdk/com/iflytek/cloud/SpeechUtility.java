// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): the SDK's process-wide set-up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/** Sets the SDK up for the process with its parameters ("appid=..."); the last call wins. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
