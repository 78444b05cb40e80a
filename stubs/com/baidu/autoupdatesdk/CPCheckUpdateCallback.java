// Stand-in for the Baidu self-update SDK's check callback (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
