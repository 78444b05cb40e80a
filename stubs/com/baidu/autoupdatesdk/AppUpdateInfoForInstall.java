// Stand-in for the Baidu self-update SDK's "already downloaded, ready to install" answer. This
// stand-in never makes one, since nothing is downloaded here (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	private AppUpdateInfoForInstall() {
	}

	public String getInstallPath() {
		return null;
	}

	public String getAppSName() {
		return null;
	}

	public String getAppVersionName() {
		return null;
	}

	public String getAppChangeLog() {
		return null;
	}
}
