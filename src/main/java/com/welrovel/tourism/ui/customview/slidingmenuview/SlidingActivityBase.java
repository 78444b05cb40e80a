/*
 * Contract for an activity that hosts a SlidingMenu: it sets the view behind the content, from a
 * view, with layout params, or from a layout resource, and shows, hides or toggles the menus.
 */
package com.welrovel.tourism.ui.customview.slidingmenuview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base SlidingActivity interface.
 */
public interface SlidingActivityBase {
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(View view);

	public void setBehindContentView(int layoutResID);

	public void setSlidingActionBarEnabled(boolean sliding);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();
}
