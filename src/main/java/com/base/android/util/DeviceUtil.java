package com.base.android.util;

import android.content.Context;
import android.os.Environment;

public class DeviceUtil {
	
	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * True when external storage is mounted.
	 */
	public static boolean isHaveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
