package com.my.city.app.common.fragment;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a map info window (touches reach it through MapWrapperLayout):
 * a press that is lifted inside the view confirms a click. While pressed the view shows
 * bgDrawablePressed, otherwise bgDrawableNormal (a null drawable leaves the background as it is).
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal, bgDrawablePressed;
	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0
				&& event.getY() <= view.getHeight();
		int action = event.getActionMasked();
		if (inside && action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if (inside && action == MotionEvent.ACTION_UP && pressed) {
			setPressed(false);
			onClickConfirmed(view, marker);
		} else if (!inside || action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		return false;
	}

	private void setPressed(boolean press) {
		pressed = press;
		Drawable background = press ? bgDrawablePressed : bgDrawableNormal;
		if (background != null)
			view.setBackground(background);
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
