/*
 * Base for full-screen activities. onCreate hides the title bar, registers the activity with the
 * application object and sets the layout id returned by addContentView. It then calls findView and
 * addListener, in that order, so subclasses bind views before attaching listeners to them.
 * onDestroy unregisters the activity from the same application object, and hideSoftInput closes
 * the keyboard for whichever view holds focus.
 */
package com.welrovel.tourism.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.welrovel.tourism.application.TravelApplication;

public abstract class BaseActivity extends Activity{
	
	public TravelApplication mApplication ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView below; requesting them
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The cast throws ClassCastException unless the app's Application class is
		// TravelApplication; subclasses can use mApplication once super.onCreate has returned.
		mApplication=(TravelApplication) getApplicationContext();
		// Each activity added here is removed again in onDestroy.
		mApplication.addActivity(this);
		// The layout must be set before findView runs, or its findViewById lookups find nothing.
		setContentView(addContentView());
		findView(savedInstanceState);
		addListener();
	}
	
	protected abstract int addContentView();
	
	protected abstract void addListener();
	
	/**
	 * Called after the layout is set; savedInstanceState is null on a first launch.
	 */
	protected abstract void findView(Bundle savedInstanceState);
	
	private static final int STATE_UNLOADED = 0;// 未加载过数据
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 3; // 加载网络数据出错
	private static final int STATE_EMPTY = 4;// 数据没有！或数据为空
	private static final int STATE_SUCCEED = 5;// 数据加载成功

	private int mState = STATE_UNLOADED;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mApplication.removeActivity(this);
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, and then there is no window token
		// to hide the keyboard from.
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
}
