package com.welrovel.tourism.util;

import android.content.Context;

import com.base.android.util.NetWorkHelper;

/**
 * Helpers for the JPush alias retry.
 */
public class JPushUtil {

	public static boolean isConnected(Context context) {
		return NetWorkHelper.checkNetState(context);
	}
}
