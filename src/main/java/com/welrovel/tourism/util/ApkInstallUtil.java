package com.welrovel.tourism.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.android.ab.AB;
import com.base.android.util.LogUtil;

/**
 * Sends the user to the store page of the iFlytek speech component when synthesis reports it
 * missing (error 21001).
 */
public class ApkInstallUtil {
	private static final String COMPONENT_URL = "market://details?id=com.iflytek.speechcloud";

	public void install() {
		Context context = AB.getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(COMPONENT_URL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e("no store app for the speech component", e);
		}
	}
}
