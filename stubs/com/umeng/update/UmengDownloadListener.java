// Stand-in for the Umeng self-update SDK's download callback (compile-only, see UmengUpdateAgent).
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
