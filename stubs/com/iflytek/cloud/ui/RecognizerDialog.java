// Stand-in for the iFlytek MSC speech SDK's dictation dialog (there is no microphone here): it shows
// nothing; on show the listener gets the words of stubs.speech.heard as one final result, as
// SpeechRecognizer does, or an error when that setting is unset.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	/** Ready at once: the listener hears code 0 on the main thread. */
	public RecognizerDialog(Context context, final InitListener initListener) {
		mainHandler.post(() -> initListener.onInit(0));
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener target = listener;
		final RecognizerResult result = SpeechRecognizer.heardResult();
		mainHandler.post(() -> {
			if (result != null) {
				target.onResult(result, true);
			} else {
				target.onError(SpeechError.nothingHeard());
			}
		});
	}

	public void dismiss() {
	}

	public void cancel() {
		mainHandler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
