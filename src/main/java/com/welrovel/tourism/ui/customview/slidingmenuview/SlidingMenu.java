package com.welrovel.tourism.ui.customview.slidingmenuview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrovel.tourism.R;

/**
 * Sliding drawer: the menu (behind view) lies under the screen's content (above view). Showing
 * the menu slides the content right until only behindOffset px of it stay visible, with a shadow
 * at its left edge and the menu faded by fadeDegree while it is still mostly covered. Only the
 * left menu is built.
 */
public class SlidingMenu extends ViewGroup {

	/** Drags open the menu only from the content's left margin. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Drags open the menu from anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int MARGIN_DP = 48;
	private static final long ANIMATION_TIME = 250;

	private FrameLayout behind;
	private AboveView above;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float fadeDegree;
	private boolean menuShowing;
	private ObjectAnimator animator;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		above = new AboveView(context);
		addView(behind);
		addView(above);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		int aboveLayout = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		if (aboveLayout != 0) {
			setContent(LayoutInflater.from(context).inflate(aboveLayout, null));
		}
		int behindLayout = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		if (behindLayout != 0) {
			setMenu(LayoutInflater.from(context).inflate(behindLayout, null));
		}
		behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		touchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
		shadowDrawable = a.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
		shadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
		fadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
		fadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f);
		a.recycle();
	}

	/** Sets the screen's content, given the window's background when it has none of its own. */
	public void setContent(View view) {
		if (view.getBackground() == null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			view.setBackground(a.getDrawable(0));
			a.recycle();
		}
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		above.invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		above.invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		slideTo(-openWidth());
	}

	public void showContent() {
		menuShowing = false;
		slideTo(0);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** How far the content moves when the menu shows. */
	private int openWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(int scrollX) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ObjectAnimator.ofInt(above, "scrollX", above.getScrollX(), scrollX);
		animator.setDuration(ANIMATION_TIME);
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		above.layout(0, 0, r - l, b - t);
		// A new size moves the content to where the current state puts it.
		if (!above.dragging && (animator == null || !animator.isRunning())) {
			above.scrollTo(menuShowing ? -openWidth() : 0, 0);
		}
	}

	/**
	 * Holds the content and scrolls it right by -scrollX. Touches left of the content fall
	 * through to the menu; while the menu shows, a tap on the content closes it.
	 */
	private class AboveView extends FrameLayout {
		private int touchSlop;
		private int margin;
		private Paint fadePaint = new Paint();
		private float downX, downY;
		private int downScrollX;
		private boolean tracking;
		boolean dragging;

		AboveView(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
			fadePaint.setColor(0xFF000000);
		}

		private boolean inContent(float x) {
			return x >= -getScrollX();
		}

		private boolean startDrag(MotionEvent ev) {
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				if (animator != null) {
					animator.cancel();
				}
			}
			return dragging;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downScrollX = getScrollX();
				dragging = false;
				if (menuShowing) {
					tracking = inContent(downX);
				} else {
					tracking = touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= margin;
				}
				// While the menu shows, the visible strip of content takes the touch itself.
				return menuShowing && tracking;
			case MotionEvent.ACTION_MOVE:
				return tracking && startDrag(ev);
			}
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Touches left of the content go on to the menu below.
				return inContent(ev.getX());
			case MotionEvent.ACTION_MOVE:
				if (tracking && startDrag(ev)) {
					int scrollX = downScrollX - (int) (ev.getX() - downX);
					scrollTo(Math.max(-openWidth(), Math.min(0, scrollX)), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					if (-getScrollX() > openWidth() / 2) {
						showMenu();
					} else {
						showContent();
					}
				} else if (menuShowing && tracking) {
					showContent();
				}
				dragging = false;
				tracking = false;
				break;
			}
			return true;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			int scrollX = getScrollX();
			if (scrollX >= 0) {
				return;
			}
			// Drawn in content coordinates: the menu shows over [scrollX, 0).
			if (fadeEnabled && fadeDegree > 0 && openWidth() > 0) {
				float covered = 1f - Math.min(1f, -scrollX / (float) openWidth());
				fadePaint.setAlpha((int) (255 * fadeDegree * covered));
				canvas.drawRect(scrollX, 0, 0, getHeight(), fadePaint);
			}
			if (shadowDrawable != null && shadowWidth > 0) {
				shadowDrawable.setBounds(-shadowWidth, 0, 0, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
	}
}
