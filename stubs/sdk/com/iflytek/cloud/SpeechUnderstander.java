// Stand-in for the iflytek speech SDK (a cloud understanding service that is not rebuilt here): understanding of the text a test or try supplies.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Spoken-language understanding without a microphone or a cloud service: what is "said" is the
 * text handed to {@link #setNextResult(String)} by the caller's own test or try. A session opened
 * with {@link #startUnderstanding} waits for that text, then its listener gets onBeginOfSpeech,
 * onEndOfSpeech and onResult, posted on the main looper, and the session is over.
 */
public class SpeechUnderstander {

	/** Error of a session stopped before anything was said. */
	private static final int ERROR_NO_SPEECH = 1;

	/** Text given before any session was listening; the next session hears it. */
	private static String nextText;
	/** The session waiting for text. */
	private static SpeechUnderstander listening;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private SpeechUnderstanderListener listener;

	private SpeechUnderstander(final InitListener initListener) {
		if (initListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
	}

	/** Creates an understander; initListener hears onInit(0) on the main looper. */
	public static SpeechUnderstander createUnderstander(Context context, InitListener initListener) {
		return new SpeechUnderstander(initListener);
	}

	/**
	 * Test and try hook: the text the user says next. A listening session hears it now, otherwise
	 * the next session to start does.
	 */
	public static void setNextResult(String text) {
		SpeechUnderstander understander;
		synchronized (SpeechUnderstander.class) {
			understander = listening;
			if (understander == null) {
				nextText = text;
				return;
			}
			listening = null;
		}
		understander.hear(text);
	}

	/** Sets a session parameter; ("params", null) clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	/** Opens a session for listener; returns 0 (started). */
	public int startUnderstanding(SpeechUnderstanderListener listener) {
		this.listener = listener;
		String text;
		synchronized (SpeechUnderstander.class) {
			text = nextText;
			nextText = null;
			if (text == null) {
				listening = this;
			} else if (listening == this) {
				listening = null;
			}
		}
		if (text != null) {
			hear(text);
		}
		return 0;
	}

	public boolean isUnderstanding() {
		synchronized (SpeechUnderstander.class) {
			return listening == this;
		}
	}

	/** Ends the session; as nothing was said, its listener gets onError. */
	public void stopUnderstanding() {
		if (!endSession()) {
			return;
		}
		final SpeechUnderstanderListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
			}
		});
	}

	/** Ends the session without a callback. */
	public void cancel() {
		endSession();
	}

	/** Ends the session without a callback and forgets the listener. */
	public void destroy() {
		endSession();
		listener = null;
	}

	private boolean endSession() {
		synchronized (SpeechUnderstander.class) {
			if (listening != this) {
				return false;
			}
			listening = null;
			return true;
		}
	}

	private void hear(String text) {
		final SpeechUnderstanderListener l = listener;
		final UnderstanderResult result = new UnderstanderResult(toResultJson(text));
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onBeginOfSpeech();
				l.onEndOfSpeech();
				l.onResult(result);
			}
		});
	}

	/** {"rc":0,"text":text} */
	private static String toResultJson(String text) {
		try {
			return new JSONObject().put("rc", 0).put("text", text).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
