// Stand-in for play-services-maps' UiSettings: which controls and gestures the map offers.
package com.google.android.gms.maps;

/**
 * Setters only store flags for the getters; unlike the library, no map control or gesture changes.
 */
public final class UiSettings {
	private boolean mZoomControls = true;
	private boolean mMyLocationButton = true;
	private boolean mCompass = true;
	private boolean mRotateGestures = true;
	private boolean mZoomGestures = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButton = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		mCompass = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGestures = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGestures = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControls;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButton;
	}

	public boolean isCompassEnabled() {
		return mCompass;
	}

	public boolean isRotateGesturesEnabled() {
		return mRotateGestures;
	}

	public boolean isZoomGesturesEnabled() {
		return mZoomGestures;
	}
}
