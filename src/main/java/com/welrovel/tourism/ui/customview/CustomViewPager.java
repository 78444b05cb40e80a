/*
 * A ViewPager that stops intercepting touches while Constant.ISITEMSCROLL is true, so views inside
 * a page receive the drags instead of the pager turning pages.
 */
package com.welrovel.tourism.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welrovel.tourism.constant.Constant;

public class CustomViewPager extends ViewPager{

	public CustomViewPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(Constant.ISITEMSCROLL){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
