/*
 * Declares a chat-based activity whose layout, view and listener hooks are empty, whose touch
 * handler returns false so touches fall through, and whose load returns null.
 */
package com.welrovel.tourism.ui.activity.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.welrovel.tourism.ui.activity.base.ChatBaseActivity;

public class PicTranslateActivity extends ChatBaseActivity {

	@Override
	protected void addContentView() {

	}

	@Override
	protected void findView(Bundle savedInstanceState) {

	}

	@Override
	protected void addListener() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected LoadResult load(Object... obj) {
		return null;
	}

}
