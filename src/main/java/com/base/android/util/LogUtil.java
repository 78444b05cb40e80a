/*
 * Forwards info, debug and error messages to android.util.Log, under the caller's tag or the
 * shared LogUtil tag, and drops them unless ABConstant.SHOW is true.
 */
package com.base.android.util;

import android.util.Log;

import com.base.android.ab.ABConstant;

/**
 * android.util.Log wrapper that logs only while ABConstant.SHOW is true.
 */
public class LogUtil {
	
	private static final String TAG = "LogUtil";
	
	public static void i(String msg) {
		// String.valueOf writes a null message as the text "null".
		if (ABConstant.SHOW) Log.i(TAG, String.valueOf(msg));
	}
	
	public static void i(String tag, String msg) {
		if (ABConstant.SHOW) Log.i(tag, String.valueOf(msg));
	}
	
	public static void d(String msg) {
		if (ABConstant.SHOW) Log.d(TAG, String.valueOf(msg));
	}
	
	public static void d(String tag, String msg) {
		if (ABConstant.SHOW) Log.d(tag, String.valueOf(msg));
	}
	
	public static void e(String msg) {
		if (ABConstant.SHOW) Log.e(TAG, String.valueOf(msg));
	}
	
	public static void e(String tag, Throwable tr) {
		// The throwable goes in as both message and third argument, so its stack trace is logged
		// too.
		if (ABConstant.SHOW) Log.e(tag, String.valueOf(tr), tr);
	}
}
