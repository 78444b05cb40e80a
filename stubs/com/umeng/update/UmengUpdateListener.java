// Stand-in for the Umeng self-update SDK's check-result callback (compile-only, see UmengUpdateAgent).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
