/*
 * Renders the load-more footer of a list. setState picks a look from the static STATE_STYLE and
 * the given state constant. setBottomMargin and getBottomMargin write and read the content view's
 * bottom margin, which a pulling list grows as the finger moves up and resets to zero on release.
 * show and hide toggle only the inner content view, so the footer row itself stays in the list.
 */
package com.base.android.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.android.R;

/**
 * Pull-up-to-load-more footer. Pulling grows the bottom margin of its content.
 */
public class CustomListViewFooter extends LinearLayout {
	
	public static enum FooterStateStyle {
		STATE_STYLE_0,
		STATE_STYLE_1,
	}
	/**
	 * Static like the header's: it picks the rendering style for every footer at once.
	 */
	public static FooterStateStyle STATE_STYLE = FooterStateStyle.STATE_STYLE_0;
	/**
	 * The three states a caller passes to setState; any other value renders like STATE_NORMAL in
	 * style 0 and hides the progress bar in style 1.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	
	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	
	public CustomListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The layout is inflated with no parent and then added, so the ids below are looked up inside
	 * it; the margin methods cast the content view's params to LinearLayout params, so its parent
	 * in the layout must be a LinearLayout.
	 */
	private void initView(Context context) {
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_listview_footer, null);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = findViewById(R.id.custom_listview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.custom_listview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.custom_listview_footer_hint_textview);
	}
	
	/**
	 * A null STATE_STYLE matches neither branch, so the call then changes nothing.
	 */
	public void setState(int state) {
		if (STATE_STYLE == FooterStateStyle.STATE_STYLE_0) {
			setStateStyleZero(state);
		} else if (STATE_STYLE == FooterStateStyle.STATE_STYLE_1) {
			setStateStyleOne(state);
		}
	}
	
	/**
	 * Hint text while pulling, progress bar while loading.
	 */
	public void setStateStyleZero(int state) {
		if (state == STATE_LOADING) {
			// INVISIBLE rather than GONE keeps each view's space, so switching between hint and
			// progress bar does not change the footer's height.
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setText(state == STATE_READY ? R.string.custom_listview_footer_hint_ready
					: R.string.custom_listview_footer_hint_normal);
		}
	}
	
	/**
	 * Progress bar only, shown while loading.
	 */
	public void setStateStyleOne(int state) {
		// GONE, unlike style 0's INVISIBLE, frees the space of both views in the layout.
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}
	
	public void setBottomMargin(int height) {
		// Negative heights clamp to 0, so -12 stores 0; setting the params back makes the view lay
		// out again with the new margin.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	/**
	 * Reads the params directly, so it reflects the last setBottomMargin even before the next
	 * layout pass.
	 */
	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}
	
	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		mContentView.setVisibility(View.GONE);
	}
}
