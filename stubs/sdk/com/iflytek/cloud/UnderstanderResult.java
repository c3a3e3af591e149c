// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): one understanding result.
package com.iflytek.cloud;

/**
 * An understanding result as JSON: {"rc":0,"text":"<what was said>"}.
 */
public class UnderstanderResult {

	private final String resultString;

	public UnderstanderResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
