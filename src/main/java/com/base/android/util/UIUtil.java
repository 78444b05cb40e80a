package com.base.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.base.android.ab.AB;
import com.base.android.application.BaseApplication;

/**
 * Resources, strings, toasts and main-thread posting without an Activity. It works from any
 * thread and from static initialisers once BaseApplication.onCreate has run.
 */
public class UIUtil {
	
	public static Context getContext() {
		Context context = BaseApplication.getContext();
		return context != null ? context : AB.getApplicationContext();
	}
	
	public static Resources getResources() {
		return getContext().getResources();
	}
	
	public static String getString(int resId) {
		return getResources().getString(resId);
	}
	
	/**
	 * Runs at once on the main thread, otherwise posts to it.
	 */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			Handler handler = BaseApplication.getMainHandler();
			if (handler == null) handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}
	
	/**
	 * A short toast from any thread; a blank message shows nothing.
	 */
	public static void showToastSafe(final String msg) {
		if (StringUtil.isBlank(msg)) return;
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
