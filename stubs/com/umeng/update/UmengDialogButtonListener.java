// Stand-in for the Umeng self-update SDK's dialog-button callback (compile-only, see UmengUpdateAgent).
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
