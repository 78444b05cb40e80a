package com.base.android.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.R;
import com.base.android.util.DateUtil;

import java.util.Date;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more. Its only header row is a
 * CustomListViewHeader, so list positions run one ahead of adapter indexes. Load-more works only
 * once an OnLoadMoreListener is set.
 */
public class CustomListView extends ListView {
	
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	
	// Finger travel is divided by this, so the header and footer follow it with some resistance.
	private static final float PULL_RESISTANCE = 1.8f;
	// Footer pull, in dp, beyond which releasing loads more.
	private static final int LOAD_MORE_DISTANCE = 50;
	
	private CustomListViewHeader mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderTime;
	private CustomListViewFooter mFooterView;
	private boolean mFooterAdded = false;
	
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	
	// The header height last set; the header's own getVisibleHeight lags until the next layout.
	private int mHeaderHeight = 0;
	// -1 until a touch is seen; the list may take over a gesture after its ACTION_DOWN.
	private float mLastY = -1;
	
	public CustomListView(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mHeaderView = new CustomListViewHeader(context);
		mHeaderContent = mHeaderView.findViewById(R.id.custom_listview_header_content);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.custom_listview_header_time);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new CustomListViewFooter(context);
		mFooterView.hide();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any other footer.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}
	
	public void setOnLoadListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
		if (listener != null) {
			mFooterView.setState(CustomListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}
	
	public void setHeaderState(CustomListViewHeader.HeaderStateStyle style) {
		CustomListViewHeader.STATE_STYLE = style;
	}
	
	public void setFooterState(CustomListViewFooter.FooterStateStyle style) {
		CustomListViewFooter.STATE_STYLE = style;
		mFooterView.setState(mLoadingMore ? CustomListViewFooter.STATE_LOADING : CustomListViewFooter.STATE_NORMAL);
	}
	
	/**
	 * Ends a refresh: the header closes and its time shows when this refresh ended.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderTime.setText(DateUtil.getFormatDateTime(new Date(), "HH:mm:ss"));
		setHeaderHeight(0);
		mHeaderView.setState(CustomListViewHeader.STATE_NORMAL);
	}
	
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mFooterView.setState(CustomListViewFooter.STATE_NORMAL);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = (ev.getRawY() - mLastY) / PULL_RESISTANCE;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				pullHeader(deltaY);
			} else if (mOnLoadMoreListener != null && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				pullFooter(-deltaY);
			}
			break;
		default:
			// Release or cancel.
			mLastY = -1;
			if (mHeaderHeight > 0) {
				releaseHeader();
			}
			if (mFooterView.getBottomMargin() > 0) {
				releaseFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	private int getHeaderContentHeight() {
		int height = mHeaderContent.getHeight();
		return height > 0 ? height : mHeaderContent.getLayoutParams().height;
	}
	
	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(height, 0);
		mHeaderView.setVisibleHeight(mHeaderHeight);
	}
	
	private void pullHeader(float delta) {
		setHeaderHeight(mHeaderHeight + (int) delta);
		if (!mRefreshing) {
			mHeaderView.setState(mHeaderHeight > getHeaderContentHeight()
					? CustomListViewHeader.STATE_READY : CustomListViewHeader.STATE_NORMAL);
		}
		// Keeps the growing header in view.
		setSelection(0);
	}
	
	/**
	 * With an OnRefreshListener set, a release past the content height starts a refresh; the
	 * header then stays open at its content height until onRefreshComplete, otherwise it closes.
	 */
	private void releaseHeader() {
		int contentHeight = getHeaderContentHeight();
		if (mOnRefreshListener != null && !mRefreshing && mHeaderHeight > contentHeight) {
			mRefreshing = true;
			mHeaderView.setState(CustomListViewHeader.STATE_REFRESHING);
			setHeaderHeight(contentHeight);
			mOnRefreshListener.onRefresh();
		} else {
			setHeaderHeight(mRefreshing ? contentHeight : 0);
		}
	}
	
	private int getLoadMoreDistance() {
		return (int) (LOAD_MORE_DISTANCE * getResources().getDisplayMetrics().density);
	}
	
	private void pullFooter(float delta) {
		int margin = mFooterView.getBottomMargin() + (int) delta;
		mFooterView.setBottomMargin(margin);
		if (!mLoadingMore) {
			mFooterView.setState(margin > getLoadMoreDistance()
					? CustomListViewFooter.STATE_READY : CustomListViewFooter.STATE_NORMAL);
		}
	}
	
	private void releaseFooter() {
		if (mOnLoadMoreListener != null && !mLoadingMore && mFooterView.getBottomMargin() > getLoadMoreDistance()) {
			mLoadingMore = true;
			mFooterView.setState(CustomListViewFooter.STATE_LOADING);
			mOnLoadMoreListener.onLoadMore();
		}
		mFooterView.setBottomMargin(0);
	}
}
