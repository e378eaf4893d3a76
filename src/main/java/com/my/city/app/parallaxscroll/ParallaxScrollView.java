package com.my.city.app.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.my.city.app.animation.BackAnimimation;

/**
 * ScrollView with a stretchable header image: pulling down at the top makes the image taller (up to
 * three quarters of the screen), pushing up shrinks it back before the content scrolls, and lifting
 * the finger springs it back to the height it had before the first stretch.
 */
public class ParallaxScrollView extends ScrollView {
	private static final int STRETCH_RATIO = 2;
	private ImageView imageView;
	private int defaultHeight = -1;
	private int maxHeight;

	public ParallaxScrollView(Context context) {
		super(context);
		init(context, null);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	// Also called again by NewsDetailFragment before it resizes its header; the rest height is then
	// measured anew at the next stretch.
	public void init(Context context, AttributeSet attrs) {
		maxHeight = context.getResources().getDisplayMetrics().heightPixels * 3 / 4;
		defaultHeight = -1;
	}

	public void setImageViewToParallax(ImageView view) {
		imageView = view;
		defaultHeight = -1;
	}

	private int imageHeight() {
		int h = imageView.getLayoutParams().height;
		return h > 0 ? h : imageView.getHeight();
	}

	private void setImageHeight(int height) {
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (imageView != null && isTouchEvent) {
			if (defaultHeight < 0)
				defaultHeight = imageView.getHeight();
			int current = imageHeight();
			if (deltaY < 0 && scrollY == 0 && current < maxHeight) {
				setImageHeight(Math.min(maxHeight, current - deltaY / STRETCH_RATIO));
				return true;
			}
			if (deltaY > 0 && current > defaultHeight) {
				setImageHeight(Math.max(defaultHeight, current - deltaY));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && imageView != null
				&& defaultHeight >= 0 && imageHeight() > defaultHeight) {
			BackAnimimation back = new BackAnimimation(imageView, defaultHeight, false);
			back.setDuration(300);
			imageView.startAnimation(back);
		}
		return super.onTouchEvent(ev);
	}
}
