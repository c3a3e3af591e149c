// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): the understanding listener.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(UnderstanderResult result);

	void onError(SpeechError error);

	void onVolumeChanged(int volume);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
