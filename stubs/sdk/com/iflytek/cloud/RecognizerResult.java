// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): one dictation result.
package com.iflytek.cloud;

/**
 * A dictation result as JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}, the recognised
 * text in ws[].cw[0].w ("ls" true on the last result of a session).
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
