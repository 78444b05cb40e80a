/*
 * Runs app update checks through the Baidu auto-update SDK in one of three modes, with an
 * indeterminate progress dialog while a visible check is pending. checkVersion picks the mode, and
 * the inner callbacks share the dialog and context fields of the single instance. When a check
 * answers, they dismiss the dialog. In the self-managed mode they also install a package already
 * on the device, or download a new one and then install it. Download progress and failures are
 * only logged.
 */
package com.welrovel.tourism.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.base.android.util.LogUtil;

/**
 * Single shared instance; each getInstance call hands it the caller's Context, which is used for
 * the checks, dialogs and installs from then on.
 */
public class CheckUpdateUtil {
	
	private ProgressDialog dialog;
	private Context mContext;
	/**
	 * Created by the first getInstance call and then kept; nothing here clears it.
	 */
	public static CheckUpdateUtil instance;
	
	public static CheckUpdateUtil getInstance(Context con){
		if(null == instance){
			instance = new CheckUpdateUtil(con);
		}
		instance.mContext = con;
		return instance;
	}
	
	private CheckUpdateUtil(Context context){
		this.mContext = context;
	}
	
	/**
     * app 自动更新 
     * @param uiFlag 1 界面检测, 2 静默检测, 3 自行检测并下载安装
     */
    public void checkVersion(int uiFlag) {
        // A new dialog replaces the field on each call, so a callback dismisses whichever dialog
        // was created most recently; the one before is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog  = new ProgressDialog(mContext);
        dialog.setIndeterminate(true);
        // Mode 1 lets the SDK drive the UI and waits for onCheckComplete; mode 2 checks without
        // any callback, so its dialog is never shown; mode 3 reports to MyCPCheckUpdateCallback;
        // other values only replace the dialog.
        switch (uiFlag) {
            case 1:
                dialog.show();
                BDAutoUpdateSDK.uiUpdateAction(mContext, new MyUICheckUpdateCallback());
                break;
            case 2:
                BDAutoUpdateSDK.silenceUpdateAction(mContext);
                break;
            case 3:
                dialog.show();
                BDAutoUpdateSDK.cpUpdateCheck(mContext, new MyCPCheckUpdateCallback());
                break;
            default:
                break;
        }
    }
    
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            // An install path means a package is already on the device, so it is installed without
            // downloading; otherwise a non-null info means an update exists and is downloaded
            // first.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                LogUtil.i("checkVersion", "install info: " + infoForInstall.getAppSName() + ", \nverion=" + infoForInstall.getAppVersionName() + ", \nchange log=" + infoForInstall.getAppChangeLog());
                // 说明本地了有新版本信息，可以安装
                LogUtil.i("checkVersion", "install info: " + infoForInstall.getAppSName() + ", \nverion=" + infoForInstall.getAppVersionName() + ", \nchange log=" + infoForInstall.getAppChangeLog());
                LogUtil.i("checkVersion","we can install the apk file in: " + infoForInstall.getInstallPath());
                BDAutoUpdateSDK.cpUpdateInstall(mContext, infoForInstall.getInstallPath());
            } else if (info != null) {
                BDAutoUpdateSDK.cpUpdateDownload(mContext, info, new UpdateDownloadCallback());
            } else {
                LogUtil.i("checkVersion","no update.");
            }
            // Reached in every branch, including right after a download starts, so the dialog
            // covers only the check.
            dialog.dismiss();
        }
    }
    
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {
            // Only closes the progress dialog; nothing else is done with the result here.
            dialog.dismiss();
        }
    }
    
    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onDownloadComplete(String apkPath) {
            LogUtil.i("checkVersion","onDownloadComplete: " + apkPath);
            BDAutoUpdateSDK.cpUpdateInstall(mContext, apkPath);
        }

        @Override
        public void onFail(Throwable error, String content) {
        	// A failed download is only logged; no message is shown and no retry starts.
        	LogUtil.i("checkVersion","Download onFail: " + content);
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            LogUtil.i("checkVersion","Download onPercent: " + percent + "%");
        }

        @Override
        public void onStart() {
            LogUtil.i("checkVersion","Download onStart");
        }

        @Override
        public void onStop() {
            LogUtil.i("checkVersion","Download onStop");
        }

    }
}
