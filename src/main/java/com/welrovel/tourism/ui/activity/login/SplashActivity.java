/*
 * Shows the splash screen, checks for an app update and then opens TranslateActivity or
 * LoginActivity depending on the global ISLOGIN value. When the fade-in ends, two delayed
 * runnables swap the background and post UPDATE_VERSION to the handler, which calls
 * updateVersion(). With network, BDAutoUpdateSDK reports to MyCPCheckUpdateCallback, which either
 * continues or shows a dialog offering to install a downloaded file or download one. Many paths
 * end in loadMainUI(); it calls finish(), and its isFinishing() guard makes later calls return
 * early. isInstalling lets onResume continue after the user returns from the system installer.
 */
package com.welrovel.tourism.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.base.android.ab.AB;
import com.base.android.util.LogUtil;
import com.base.android.util.NetWorkHelper;
import com.base.android.util.ToastUtil;
import com.base.android.util.UIUtil;
import com.welrovel.tourism.R;
import com.welrovel.tourism.ui.activity.base.BaseActivity;
import com.welrovel.tourism.ui.activity.main.TranslateActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 欢迎界面
 * 
 */
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity {
	public static final String TAG = "SplashActivity";
	private LinearLayout loadLayout;
	/** 加载下一步 */
	protected static final int LOADNEXT = 2000;
	/** 网络不可用 */
	protected static final int NETWORK_ERROR = 2003;
	/** 更新版本 */
	protected static final int UPDATE_VERSION = 2006;

	private String name;
	private String path;

	/**
	 * Context passed to the Umeng update calls and to their toasts.
	 */
	public Context mContext = this;
	/**
	 * response and isIgnore are written only by the Umeng update listener.
	 */
	UpdateResponse response = null;
	boolean isIgnore = false;
	/** 已打开安装界面：从安装界面回来（如取消安装）时加载主界面 */
	private boolean isInstalling = false;

	@Override
	protected int addContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected void findView(Bundle savedInstanceState) {
		loadLayout = (LinearLayout) findViewById(R.id.LLayout_load_splash);
		showLogo();
		MobclickAgent.setDebugMode(true);
	}

	@Override
	protected void addListener() {
	}

	// 显示Logo
	private void showLogo() {
		// The logo layout fades from 20% to full opacity over one second.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(1000);
		loadLayout.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both delays count from the end of the fade, not from each other: splash_2
				// appears 1 s after it, and splash_3 plus the update check come 2 s after it,
				// about 3 s after launch.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadLayout.setBackgroundResource(R.drawable.splash_2);
					}
				}, 1000);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadLayout.setBackgroundResource(R.drawable.splash_3);
						Message message = Message.obtain();
						message.what = UPDATE_VERSION;
						handler.sendMessage(message);
					}
				}, 2000);

			}
		});
	}

	private void updateVersion() {
		// Without a network the update check is skipped and the next screen opens after one
		// second.
		boolean isHasNet = NetWorkHelper.checkNetState(SplashActivity.this);
		if (isHasNet) {
			BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
		} else { // 网络不可用
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMainUI();
				}
			}, 1000); // 1秒后直接加载主界面
		}
	}

	/**
	 * A second update flow through UmengUpdateAgent. Status 0 shows the update dialog and
	 * continues at once only if the user has ignored this version; otherwise the dialog listener
	 * decides. Update (5) and later (6) continue, ignore (7) does not. Statuses 1 to 3 toast and
	 * continue.
	 */
	private void doUmengUpdate() {

		UmengUpdateAgent.setUpdateCheckConfig(true);

		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,

			UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update

					response = updateInfo;
					isIgnore = UmengUpdateAgent.isIgnore(mContext, response);

		            UmengUpdateAgent.showUpdateDialog(mContext, response);	
		            
		            if (isIgnore) {
						loadMainUI();
					}
					
					break;
				case 1: // has no update
					Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
					loadMainUI();
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					loadMainUI();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					loadMainUI();
					break;
				}
			}
		});

		UmengUpdateAgent.update(mContext);

		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				Toast.makeText(mContext, "DownloadEnd result==" + result,
						Toast.LENGTH_SHORT).show();
			}
		});

		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5: // 更新
					Toast.makeText(mContext, "User chooses update.",
							Toast.LENGTH_SHORT).show();
					loadMainUI();
					break;
				case 7: // 忽略
					Toast.makeText(mContext, "User chooses ignore.",
							Toast.LENGTH_SHORT).show();
					break;
				case 6: // 以后再说
					Toast.makeText(mContext, "User chooses cancel.",
							Toast.LENGTH_SHORT).show();
					loadMainUI();
					break;
				}
			}
		});

	}

	/**
	 * 加载主界面（只加载一次）
	 */
	private void loadMainUI() {
		// Makes the method idempotent: once finish() has run, later callers such as the download
		// callback or onResume do nothing.
		if (isFinishing()) {
			return;
		}
		LogUtil.d(TAG, "islogin:"+AB.getGlobalVar("ISLOGIN", "false"));
		// The flag is stored as a string and compared with "true"; when it is missing the default
		// "false" sends the user to the login screen.
		if (AB.getGlobalVar("ISLOGIN", "false").equals("true")){
			Intent intentToMain = new Intent(this, TranslateActivity.class);
			startActivity(intentToMain);
			finish();
		}else {
			Intent intentToMain = new Intent(this, LoginActivity.class);
			startActivity(intentToMain);
			finish();
		}
	}

	/**
	 * Carries the splash steps: UPDATE_VERSION starts the check, LOADNEXT and NETWORK_ERROR move
	 * on to the next screen, and postDelayed runnables from showLogo and updateVersion run here
	 * too.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADNEXT: // 加载下一步
				loadMainUI();
				break;
			case NETWORK_ERROR:
				// 网络不可用
				ToastUtil.showToast(getApplicationContext(),
						UIUtil.getString(R.string.toast_leadactivity_nameb),
						Toast.LENGTH_SHORT);
				loadMainUI();
				break;
			case UPDATE_VERSION: // 检查版本更新
				updateVersion();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 内部类，用于接收SDK检查更新的结果
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {
			// There are three outcomes. An install path means an apk is already on the device
			// (dialog type 1). Update info alone means it must be downloaded (type 2). Neither
			// means there is no update, so the app continues.
			if ((infoForInstall != null && !TextUtils.isEmpty(infoForInstall
					.getInstallPath()))) { // 此时已有新版本文件下载到本地
				LogUtil.i("checkVersion", "install info: "
						+ infoForInstall.getAppSName() + ", \nverion="
						+ infoForInstall.getAppVersionName()
						+ ", \nchange log="
						+ infoForInstall.getAppChangeLog());

				LogUtil.i("checkVersion", "install info: "
						+ infoForInstall.getAppSName() + ", \nverion="
						+ infoForInstall.getAppVersionName()
						+ ", \nchange log="
						+ infoForInstall.getAppChangeLog());
				LogUtil.i("checkVersion", "we can install the apk file in: "
						+ infoForInstall.getInstallPath());
				showCheckVersionDialog(info, infoForInstall, 1);

			} else if (info != null) { // 有更新，但无本地下载文件(需要到服务端下载)
				showCheckVersionDialog(info, infoForInstall, 2);
			} else { // 无更新
				loadMainUI();
			}
		}

	}

	/**
	 * Continues to the next screen once the SDK's own check UI completes.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
			loadMainUI();
		}
	}

	/**
	 * Rebuilt on every showCheckVersionDialog call from the info the dialog type uses.
	 */
	private String description;

	private void showCheckVersionDialog(final AppUpdateInfo info,
			final AppUpdateInfoForInstall infoForInstall, final int type) {
		// Type 1 text comes from the local install info; type 2 prefixes a string resource and
		// turns "<br>" into line breaks, so "Fixes<br>Speedups" shows on two lines.
		if (type == 1) {
			description = infoForInstall.getAppVersionName() + "\n\n"
					+ infoForInstall.getAppChangeLog();
		} else {
			description = UIUtil.getString(R.string.version_latestversion)
					+ info.getAppVersionName()
					+ "\n\n"
					+ info.getAppChangeLog().replace("<br>", "\n");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cancel and the negative button both continue to the next screen.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loadMainUI();
			}
		});
		builder.setTitle(R.string.version_new_remind);
		builder.setMessage(description);
		builder.setPositiveButton(R.string.version_new_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// isInstalling is set before the installer opens, so onResume continues
						// once the user comes back, for example after cancelling. The download
						// branch does not continue here; UpdateDownloadCallback does.
						if (type == 1) {
							isInstalling = true;
							BDAutoUpdateSDK.cpUpdateInstall(SplashActivity.this,
									infoForInstall.getInstallPath());
						} else {
							BDAutoUpdateSDK.cpUpdateDownload(SplashActivity.this,
									info, new UpdateDownloadCallback());
						}
					}
				});
		builder.setNegativeButton(R.string.version_new_next,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadMainUI();
					}
				});
		// The dialog cannot be dismissed with Back, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Created in onStart and reused by onPercent, which expects onStart to have run first.
	 */
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {
		int progress;
		/**
		 * A fixed id makes each notify() replace the same notification instead of stacking new
		 * ones.
		 */
		int notification_id = 19172439;

		@Override
		public void onDownloadComplete(String apkPath) {
			LogUtil.i("checkVersion", "onDownloadComplete: " + apkPath);
			BDAutoUpdateSDK.cpUpdateInstall(SplashActivity.this, apkPath);
		}

		@Override
		public void onStart() {
			LogUtil.i("checkVersion", "Download onStart");
			// Builds a notification with a progress bar from 0 to 100. If posting it fails the app
			// continues at once; either way LOADNEXT after two seconds moves on while the download
			// keeps running.
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification(R.drawable.logo1,
					UIUtil.getString(R.string.app_name),
					System.currentTimeMillis());
			mNotification.contentView = new RemoteViews(
					SplashActivity.this.getPackageName(),
					R.layout.layout_notification);
			mNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
			try {
				mNotificationManager.notify(notification_id, mNotification);
			} catch (IllegalArgumentException e) {
				loadMainUI();
			}
			Message message = Message.obtain();
			message.what = LOADNEXT;
			handler.sendMessageDelayed(message, 2000);
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			LogUtil.i("checkVersion", "Download onPercent: " + percent + "%");
			progress = percent;
			mNotification.contentView
					.setProgressBar(R.id.pb, 100, progress, false);
			mNotification.contentView.setTextViewText(R.id.tvProgress,
					progress + "%");
			if (progress >= 100) {
				mNotification.contentView.setTextViewText(R.id.down_tv,
						UIUtil.getString(R.string.version_newversion_down_finish));
			} else {
				mNotification.contentView.setTextViewText(R.id.down_tv,
						UIUtil.getString(R.string.version_newversion_down_ing));
			}
			// Errors from posting a progress update are swallowed so they never interrupt the
			// download.
			try {
				mNotificationManager.notify(notification_id, mNotification);
			} catch (IllegalArgumentException e) {
			}
		}

		@Override
		public void onFail(Throwable error, String content) {
			LogUtil.i("checkVersion", "Download onFail: " + content);
			ToastUtil.showToast(getApplicationContext(),
							UIUtil.getString(R.string.version_newversion_down_fail));
			loadMainUI();
		}

		@Override
		public void onStop() {
			LogUtil.i("checkVersion", "Download onStop");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush and MobclickAgent are given matching resume and pause calls in onResume and
		// onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		// Only true after the installer was opened from the dialog; coming back from it leads on
		// to the next screen.
		if (isInstalling) {
			loadMainUI();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

}
