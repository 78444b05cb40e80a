/*
 * Forwards a click to onClickAvoidForce only when ClickEffectUtil accepts it as outside its lock
 * window; otherwise it calls slowDownDialog.
 */
package com.base.android.listener;

import android.view.View;

import com.base.android.util.ClickEffectUtil;

/**
 * 基本的防重复点击事件--setOnClickListener
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		if (ClickEffectUtil.isSmoothClick()) {
			ClickEffectUtil.playAnimation(v);
			onClickAvoidForce(v);
		} else {
			ClickEffectUtil.slowDownDialog(v.getContext());
		}
	}
	public abstract void onClickAvoidForce(View v);
}
