// Stand-in for the iFlytek MSC speech SDK's setup (a cloud speech service, not available here):
// nothing to set up for the stand-in synthesizer and recognizer.
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {

	private SpeechUtility() {
	}

	public static void createUtility(Context context, String params) {
	}
}
