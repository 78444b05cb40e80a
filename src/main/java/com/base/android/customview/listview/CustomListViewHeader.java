/*
 * Header view for a pull-to-refresh list. An inflated inner container is added at zero height and
 * bottom gravity, and it is grown or shrunk by writing its layout height through setVisibleHeight.
 * setState picks one of two display styles from the static STATE_STYLE, which every instance
 * shares. Style zero swaps between the arrow and the progress bar, and it animates the arrow
 * according to the state recorded before the call.
 */
package com.base.android.customview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.android.R;

/**
 * Pull-to-refresh header. The inner container starts at zero height and is shown by growing it
 * through setVisibleHeight.
 */
public class CustomListViewHeader extends LinearLayout {
	
	/**
	 * Chooses which setState variant runs; STATE_STYLE_0 routes to setStateStyleZero and
	 * STATE_STYLE_1 routes to setStateStyleOne.
	 */
	public static enum HeaderStateStyle {
		STATE_STYLE_0,
		STATE_STYLE_1,
	}
	/**
	 * Static and mutable, so changing it affects the next setState call on every header instance.
	 */
	public static HeaderStateStyle STATE_STYLE = HeaderStateStyle.STATE_STYLE_0;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private LinearLayout mContentText;
	private TextView mHintTextView;
	/**
	 * Only setStateStyleZero records a new value here.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	private final int ROTATE_ANIM_DURATION = 180;
	
	public CustomListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// The container is inflated with no parent, so its layout params come from lp in addView,
		// which sets the starting height of zero.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_listview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the content anchored to the bottom edge while the container's
		// height grows.
		setGravity(Gravity.BOTTOM);
		
		mContentText = (LinearLayout) findViewById(R.id.custom_listview_header_text);
		mArrowImageView = (ImageView)findViewById(R.id.custom_listview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.custom_listview_header_hint_textview);
		mProgressBar = (ProgressBar)findViewById(R.id.custom_listview_header_progressbar);
		
		//箭头的旋转动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}
	
	public void setState(int state) {
		if (STATE_STYLE == HeaderStateStyle.STATE_STYLE_0) {
			setStateStyleZero(state);
		} else if (STATE_STYLE == HeaderStateStyle.STATE_STYLE_1) {
			setStateStyleOne(state);
		}
	}

	public void setStateStyleZero(int state) {
		// A repeated state returns here, so the arrow animation is not restarted by repeated
		// calls.
		if (state == mState) return ;
		
		// Clearing the animation drops any fill-after rotation, so the arrow is upright when it is
		// shown again.
		if (state == STATE_REFRESHING) {	// 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {	// 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state){
		case STATE_NORMAL:
			// Only a change from READY to NORMAL plays the rotate-back animation; a change from
			// REFRESHING to NORMAL just resets the arrow.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.custom_listview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.custom_listview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.custom_listview_header_hint_loading);
			break;
		default:
		}
		
		// The new state is stored only after the switch, because the branches above compare
		// against the previous state.
		mState = state;
	}
	
	public void setStateStyleOne(int state) {
		// These three visibility changes run on every call, before the equality check below.
		mContentText.setVisibility(View.GONE);
		mArrowImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		// With mState still STATE_NORMAL, a call passing STATE_NORMAL returns here and leaves the
		// progress bar visible.
		if (state == mState) return ;
		if (state == STATE_REFRESHING) {	// 显示进度
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setVisibleHeight(int height) {
		// A negative height such as -12 becomes 0, which fully hides the container.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	public int getVisibleHeight() {
		// This is the height from the last layout pass, so it can lag behind setVisibleHeight.
		return mContainer.getHeight();
	}

}
