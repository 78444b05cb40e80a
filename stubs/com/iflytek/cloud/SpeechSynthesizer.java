// Stand-in for the iFlytek MSC speech synthesizer (cloud text-to-speech, not available here): it
// logs the text it is given (tag SpeechSynthesizer) and reports speaking begun, then completed; with
// the setting stubs.speech.error set, starting returns that error code instead.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SpeechSynthesizer() {
	}

	/** Ready at once: the listener hears code 0 on the main thread. */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		synthesizer.mainHandler.post(() -> listener.onInit(0));
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Returns 0 (started), begin and completed following on the main thread; or the code of stubs.speech.error. */
	public int startSpeaking(String text, final SynthesizerListener listener) {
		int error = Integer.getInteger("stubs.speech.error", 0);
		if (error != 0) {
			return error;
		}
		Log.i(TAG, "speaking: " + text);
		mainHandler.post(() -> {
			listener.onSpeakBegin();
			listener.onCompleted(null);
		});
		return 0;
	}

	public void stopSpeaking() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
