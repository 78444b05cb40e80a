package com.base.android.util;

import android.content.Context;
import android.widget.Toast;

import com.base.android.ab.ABConstant;

/**
 * Toasts; call from the main thread (UIUtil.showToastSafe works from any thread).
 */
public class ToastUtil {
	
	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
	
	/**
	 * Debug and progress messages: shown only while ABConstant.SHOW is true.
	 */
	public static void showTestToast(Context context, String msg) {
		if (!ABConstant.SHOW) return;
		showToast(context, msg);
	}
}
