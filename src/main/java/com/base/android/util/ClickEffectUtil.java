/*
 * Debounces clicks across the app with one static timestamp: a click is accepted only if more than
 * 750 ms have passed since the last accepted one.
 */
package com.base.android.util;

import android.content.Context;
import android.view.View;

/**
 * 提供点击相关的防抖动效果
 *
 */
public class ClickEffectUtil {
	
	//点击锁开启时长
	private static long lockTime = 750;
	//最后一次点击
	private static long lastOnClickTime = 0;
	
	public static boolean isSmoothClick() {
		//当前操作时间
		long currentTime = System.currentTimeMillis();
		boolean isSmoothClick = false;
		// Zero means no click has been accepted yet. A rejected click keeps the old timestamp:
		// after a click at 1000, a click at 1500 fails and one at 1800 passes.
		if (0 != lastOnClickTime && Math.abs(currentTime - lastOnClickTime) <= lockTime) {
			//设置防连点
			isSmoothClick = false;
		} else {
			//设置防连点
			lastOnClickTime = currentTime;
			isSmoothClick = true;
		}
		
		return isSmoothClick;
	}
	
	public static void playAnimation(View view) {
		return ;
	}
	
	public static void slowDownDialog(Context context) {
		return ;
	}

}
