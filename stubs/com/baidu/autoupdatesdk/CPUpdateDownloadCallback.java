// Stand-in for the Baidu self-update SDK's download callback (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
	void onDownloadComplete(String apkPath);

	void onStart();

	void onPercent(int percent, long rcvLen, long fileSize);

	void onFail(Throwable error, String content);

	void onStop();
}
