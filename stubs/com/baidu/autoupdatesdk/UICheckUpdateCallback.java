// Stand-in for the Baidu self-update SDK's UI-check callback (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
