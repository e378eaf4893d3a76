// Stand-in for jfeinstein10's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu): holds the
// content and, above it, the menu ("behind") view, which is VISIBLE when open and GONE when closed. The menu
// keeps the behind offset free on the side opposite to the mode's edge; while it is open the content is faded.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
	private static final int MARGIN_DP = 48;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private float mDownX;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the activity's content under the menu, filling the whole view. */
	public void setContent(View content) {
		removeView(mContent);
		mContent = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		removeView(mMenu);
		mMenu = menu;
		menu.setVisibility(GONE);
		// the open menu takes the touches that land on it instead of the content below
		menu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeMenu();
	}

	public void setMode(int mode) {
		mMode = mode;
		placeMenu();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (!mSlidingEnabled || mMenu == null || isMenuShowing()) {
			return;
		}
		mMenu.setVisibility(VISIBLE);
		mContent.setAlpha(1f - mFadeDegree);
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		mMenu.setVisibility(GONE);
		mContent.setAlpha(1f);
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	/** A swipe away from the menu's edge (from its margin, or anywhere in full-screen mode) opens the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mTouchModeAbove == TOUCHMODE_NONE || isMenuShowing()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			boolean atEdge = mMode == RIGHT ? mDownX >= getWidth() - margin : mDownX <= margin;
			mTracking = mTouchModeAbove == TOUCHMODE_FULLSCREEN || atEdge;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTracking) {
			float moved = mMode == RIGHT ? mDownX - ev.getX() : ev.getX() - mDownX;
			if (moved > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mTracking = false;
				showMenu();
				return true;
			}
		}
		return false;
	}

	private void placeMenu() {
		if (mMenu == null) {
			return;
		}
		LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
		params.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		params.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mMenu.setLayoutParams(params);
	}
}
