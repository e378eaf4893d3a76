// Stand-in for play-services-maps' MarkerOptions: what a marker added to the map looks like.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng mPosition;
	private String mTitle;
	private BitmapDescriptor mIcon;
	private boolean mVisible = true;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	/** A null icon is the default marker. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		mVisible = visible;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public boolean isVisible() {
		return mVisible;
	}
}
