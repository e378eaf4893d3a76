/*
 * One flag, switched by setScrollingEnabled, gates both touch entry points; it starts true, so the
 * view acts as a normal ScrollView until told otherwise.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be switched off; smoothScrollTo still works while it is off.
 */
public class CustomScrollView extends ScrollView {
	private boolean scrollingEnabled = true;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While off it never intercepts, so children keep getting the gesture.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While off the event is not consumed and no drag scroll happens.
		return scrollingEnabled && super.onTouchEvent(ev);
	}
}
