// Plain stand-in for the SlidingMenu library, written for this project: it covers only the
// members the app calls.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a full-size content view and a behind (menu) view. The menu is GONE while the content
 * shows; when shown it sits on the left, above the content, with the shadow drawn at its right
 * edge and the content dimmed by the fade degree.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the strip at the left edge where a drag may start in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;

	private View mContent;
	private View mMenu;
	private boolean mMenuShowing;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindWidth = LayoutParams.MATCH_PARENT;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;

	private final int mTouchSlop;
	private final int mMarginWidth;
	// Drag tracking: mDragCandidate is set by a down that may start a drag.
	private boolean mDragCandidate;
	private float mDownX;
	private float mDownY;

	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mFadePaint.setColor(Color.BLACK);
	}

	/** Replaces the content view; it fills this view and lies under the menu. */
	public void setContent(View view) {
		if (mContent != null)
			removeView(mContent);
		mContent = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Replaces the behind (menu) view; it is GONE until the menu shows. */
	public void setMenu(View view) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = view;
		view.setVisibility(mMenuShowing ? VISIBLE : GONE);
		addView(view, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int drawableRes) {
		mShadowDrawable = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void setBehindWidthRes(int dimenRes) {
		mBehindWidth = getResources().getDimensionPixelSize(dimenRes);
		if (mMenu != null) {
			mMenu.getLayoutParams().width = mBehindWidth;
			mMenu.requestLayout();
		}
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		if (mMenu != null)
			mMenu.setVisibility(showing ? VISIBLE : GONE);
		invalidate();
	}

	// Touch: a rightward drag opens the menu.

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also claims a down that may start a drag, so the moves that follow arrive here.
		boolean handled = handleTouch(ev);
		return handled || mDragCandidate;
	}

	/** Returns true once the event belongs to this view (a drag opened the menu). */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragCandidate = !mMenuShowing && mMenu != null && startsDrag(mDownX);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDragCandidate) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop && dx > dy) {
					mDragCandidate = false;
					showMenu();
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragCandidate = false;
			return false;
		default:
			return false;
		}
	}

	private boolean startsDrag(float x) {
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x <= Math.max(mMarginWidth, mShadowWidth);
		default:
			return false;
		}
	}

	// Drawing: dim the content by the fade degree, then draw the shadow right of the menu.

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mContent && mMenuShowing && mFadeDegree > 0) {
			mFadePaint.setAlpha((int) (mFadeDegree * 0.5f * 255));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
					mFadePaint);
		}
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mMenu != null && mShadowDrawable != null && mShadowWidth > 0) {
			int left = mMenu.getRight();
			mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
