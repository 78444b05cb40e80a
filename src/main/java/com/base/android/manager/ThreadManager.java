package com.base.android.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pool for long (network) tasks. It has several threads, so overlapping tasks run
 * at the same time.
 */
public class ThreadManager {
	
	private static ExecutorService mLongPool;
	
	public static synchronized ExecutorService getLongPool() {
		if (mLongPool == null) {
			mLongPool = Executors.newFixedThreadPool(5);
		}
		return mLongPool;
	}
}
