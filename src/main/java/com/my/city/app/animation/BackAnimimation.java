package com.my.city.app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of a view to targetHeight: from its current height (down == false, the
 * spring-back of a stretched header) or from 0 (down == true, dropping the view open).
 */
public class BackAnimimation extends Animation {
	private final View target;
	private final int targetHeight;
	private final int startHeight;

	public BackAnimimation(View target, int targetHeight, boolean down) {
		this.target = target;
		this.targetHeight = targetHeight;
		this.startHeight = down ? 0 : target.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		target.getLayoutParams().height = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
