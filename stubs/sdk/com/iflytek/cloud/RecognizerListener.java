// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): the dictation listener.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	/** isLast is true on the last result of the session. */
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onVolumeChanged(int volume);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
