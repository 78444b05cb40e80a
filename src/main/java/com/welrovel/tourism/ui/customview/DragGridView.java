package com.welrovel.tourism.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrovel.tourism.constant.Constant;
import com.welrovel.tourism.ui.adapter.RatesItemAdapter;

/**
 * Grid of one rates page. A long press picks a cell up; releasing it over another cell swaps the
 * two rates through RatesItemAdapter.exchange. Plain taps still reach the item click listener.
 */
public class DragGridView extends GridView {

	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private boolean itemScrollBefore;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				// The pager keeps off the touch while a cell is held.
				itemScrollBefore = Constant.ISITEMSCROLL;
				Constant.ISITEMSCROLL = true;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != dragPosition) {
				// exchange takes indexes into the whole rates list, so the page offset is added.
				RatesItemAdapter adapter = (RatesItemAdapter) getAdapter();
				adapter.exchange(adapter.getStartIndex() + dragPosition, adapter.getStartIndex() + to);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragView.setAlpha(1f);
			dragView = null;
			dragPosition = INVALID_POSITION;
			Constant.ISITEMSCROLL = itemScrollBefore;
			// The grid itself sees a cancel, so the release is no click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}
}
