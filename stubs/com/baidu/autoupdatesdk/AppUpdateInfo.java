// Stand-in for the Baidu self-update SDK's offered update (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

	private final String appVersionName;
	private final String appChangeLog;

	AppUpdateInfo(String appVersionName, String appChangeLog) {
		this.appVersionName = appVersionName;
		this.appChangeLog = appChangeLog;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
