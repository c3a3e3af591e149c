// Stand-in for the iflytek speech SDK (a cloud recognition service that is not rebuilt here): an error reported to a listener.
package com.iflytek.cloud;

public class SpeechError {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	/** The description, followed by the error code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
