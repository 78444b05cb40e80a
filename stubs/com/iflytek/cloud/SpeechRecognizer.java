// Stand-in for the iFlytek MSC speech recognizer (cloud dictation; there is no microphone here):
// the words "heard" come from the setting stubs.speech.heard and reach the listener as one final
// dictation ("iat") JSON result; with the setting unset the listener gets an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class SpeechRecognizer {

	private static final String TAG = "SpeechRecognizer";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	/** Ready at once: the listener hears code 0 on the main thread. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.mainHandler.post(() -> listener.onInit(0));
		return recognizer;
	}

	/**
	 * The words of stubs.speech.heard as one final iat result, {"sn":1,"ls":true,"ws":[{"cw":[{"w":words}]}]},
	 * or null when the setting is unset or empty. Shared with the stand-in RecognizerDialog.
	 */
	public static RecognizerResult heardResult() {
		String heard = System.getProperty("stubs.speech.heard");
		if (heard == null || heard.isEmpty()) {
			return null;
		}
		Log.i(TAG, "heard: " + heard);
		return new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(heard) + "}]}]}");
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Returns 0 (listening); the result, or the error when nothing is heard, follows on the main thread. */
	public int startListening(final RecognizerListener listener) {
		final RecognizerResult result = heardResult();
		mainHandler.post(() -> {
			if (result != null) {
				listener.onResult(result, true);
			} else {
				listener.onError(SpeechError.nothingHeard());
			}
		});
		return 0;
	}

	/** The words are "heard" at once, so the pending result is still handed on. */
	public void stopListening() {
	}

	public void cancel() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
