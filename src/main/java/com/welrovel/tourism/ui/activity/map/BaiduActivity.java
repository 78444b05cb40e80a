/*
 * An activity with no behaviour of its own beyond a class-name tag.
 */
package com.welrovel.tourism.ui.activity.map;

import android.app.Activity;

public class BaiduActivity extends Activity {
	private static final String TAG = BaiduActivity.class.getSimpleName();

}
