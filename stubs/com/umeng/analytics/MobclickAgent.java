// Stand-in for the Umeng analytics SDK: usage statistics are not sent anywhere here (no-ops).
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
