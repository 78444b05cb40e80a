// Stand-in for the iFlytek MSC speech SDK's dictation result (see SpeechRecognizer).
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
