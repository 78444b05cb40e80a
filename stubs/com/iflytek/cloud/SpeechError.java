// Stand-in for the iFlytek MSC speech SDK's error (see SpeechRecognizer).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	/** Error code of a dictation in which nothing was heard. */
	public static final int NOTHING_HEARD = 1;

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	/** The error of a dictation with stubs.speech.heard unset. */
	public static SpeechError nothingHeard() {
		return new SpeechError(NOTHING_HEARD, "nothing heard (no microphone here; stubs.speech.heard is not set)");
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (error code " + errorCode + ")" : getMessage();
	}
}
