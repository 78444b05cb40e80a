package com.welrovel.tourism.ui.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.welrovel.tourism.bean.CollectSlideItem;

/**
 * ListView whose rows are SlideViews: each touch is also handed to the SlideView of the item
 * under the finger (CollectSlideItem.slideView), so the row can slide open.
 */
public class SlideListView extends ListView {

	private SlideView touchedView;

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				Object item = getItemAtPosition(position);
				if (item instanceof CollectSlideItem) {
					touchedView = ((CollectSlideItem) item).slideView;
				}
			}
		}
		if (touchedView != null) {
			touchedView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
