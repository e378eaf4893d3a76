/*
 * Clips the canvas rather than the bitmap, so whatever drawable and scale type the ImageView
 * applies is shown inside the circle.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the largest circle that fits the view.
 */
public class CircularImageView extends ImageView {
	private final Path clip = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Reset first, because the reused path would otherwise keep circles from earlier draws.
		clip.reset();
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
