// Stand-in for the Baidu app self-update SDK (an online update service). The offered update comes
// from the settings stubs.update.version and stubs.update.changelog; nothing can be downloaded here.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public final class BDAutoUpdateSDK {

	private BDAutoUpdateSDK() {
	}

	/**
	 * Answers on the main thread: with stubs.update.version set, that version is offered (change log
	 * from stubs.update.changelog, "" when unset); otherwise (null, null), "no update".
	 */
	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		String version = System.getProperty("stubs.update.version");
		final AppUpdateInfo info = version == null || version.isEmpty() ? null
				: new AppUpdateInfo(version, System.getProperty("stubs.update.changelog", ""));
		new Handler(Looper.getMainLooper()).post(() -> callback.onCheckUpdateCallback(info, null));
	}

	/** Reports the start, then failure 3 s later, on the main thread: there is no update server to fetch from. */
	public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
		final String reason = "no update server here: " + info.getAppVersionName() + " cannot be downloaded";
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			callback.onStart();
			main.postDelayed(() -> callback.onFail(new IOException(reason), reason), 3000);
		});
	}

	/** Nothing is ever downloaded, so there is nothing to install. */
	public static void cpUpdateInstall(Context context, String apkPath) {
	}
}
