package com.base.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application. onCreate stores the application context and a main-thread
 * Handler, so UIUtil works from static initialisers and from any thread.
 */
public class BaseApplication extends Application {
	
	private static Context mContext;
	private static Handler mMainThreadHandler;
	
	// Live screens, in the order they were created.
	private final List<Activity> activities = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mMainThreadHandler = new Handler(Looper.getMainLooper());
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}
	
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
