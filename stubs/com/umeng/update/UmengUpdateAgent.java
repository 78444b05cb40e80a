// Stand-in for the Umeng self-update SDK (discontinued service), only so that
// SplashActivity.doUmengUpdate compiles; nothing calls that method. No-ops; never an update.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
	}

	public static boolean isIgnore(Context context, UpdateResponse response) {
		return false;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
