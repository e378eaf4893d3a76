package com.my.city.app.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager placed inside a vertical ScrollView: while a finger is down on it, the parents may not
 * take the gesture, so sideways swipes page the pager instead of being eaten by the scroll view.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			getParent().requestDisallowInterceptTouchEvent(true);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			getParent().requestDisallowInterceptTouchEvent(false);
		return super.dispatchTouchEvent(ev);
	}
}
