/*
 * Item-click counterpart of the plain click listener. Both use ClickEffectUtil's single static
 * timestamp, so a guarded click anywhere blocks item clicks within the same window.
 */
package com.base.android.listener;

import android.view.View;
import android.widget.AdapterView;

import com.base.android.util.ClickEffectUtil;

/**
 * 基本的防重复点击事件--setOnItemClickListener
 */
public abstract class OnItemClickAvoidForceListener implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (ClickEffectUtil.isSmoothClick()) {
			ClickEffectUtil.playAnimation(arg1);
			onItemClickAvoidForce(arg0, arg1, arg2, arg3);
		} else {
			ClickEffectUtil.slowDownDialog(arg1.getContext());
		}
	}
	public abstract void onItemClickAvoidForce(AdapterView<?> arg0, View arg1, int arg2, long arg3);
}
