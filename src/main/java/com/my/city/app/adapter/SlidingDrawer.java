package com.my.city.app.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer made of a handle bar and a content panel below it (children named by android:handle and
 * android:content). The handle can rest at any distance from the drawer's top; the content fills
 * the space under it. It starts closed (handle at the bottom) and is dragged by the handle;
 * moveHandle/openUpto place the handle, clamped to the drawer.
 */
public class SlidingDrawer extends ViewGroup {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private final int handleId, contentId;
	private View handle, content;
	private int handleTop = Integer.MAX_VALUE;
	private int dragOffset;
	private ValueAnimator animator;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		handleId = attrs.getAttributeResourceValue(ANDROID_NS, "handle", 0);
		contentId = attrs.getAttributeResourceValue(ANDROID_NS, "content", 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
	}

	public View getHandle() {
		return handle;
	}

	// Slides the handle to y px below the drawer's top (0 = fully open, beyond the bottom = closed).
	public void moveHandle(int y) {
		slideTo(y, true);
	}

	// Opens the drawer so that its handle sits distance px below the top.
	public void openUpto(int distance, boolean animate) {
		slideTo(distance, animate);
	}

	private void slideTo(int y, boolean animate) {
		if (animator != null)
			animator.cancel();
		if (!animate) {
			setHandleTop(y);
			return;
		}
		animator = ValueAnimator.ofInt(handle.getTop(), clampedTop(y));
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHandleTop((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setHandleTop(int y) {
		handleTop = y;
		requestLayout();
	}

	private int clampedTop(int y) {
		return Math.max(0, Math.min(y, getHeight() - handle.getMeasuredHeight()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int below = Math.max(0, Math.min(handleTop, height - handle.getMeasuredHeight()))
				+ handle.getMeasuredHeight();
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height - below), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = clampedTop(handleTop);
		int bottom = top + handle.getMeasuredHeight();
		handle.layout(0, top, r - l, bottom);
		content.layout(0, bottom, r - l, bottom + content.getMeasuredHeight());
	}

	// Touches on the handle drag it; touches elsewhere pass on to the views underneath.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (y < handle.getTop() || y > handle.getBottom())
				return false;
			if (animator != null)
				animator.cancel();
			dragOffset = y - handle.getTop();
			return true;
		case MotionEvent.ACTION_MOVE:
			setHandleTop(clampedTop(y - dragOffset));
			return true;
		default:
			return true;
		}
	}
}
