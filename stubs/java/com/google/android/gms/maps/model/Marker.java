// Stand-in for play-services-maps' Marker: a marker shown on a GoogleMap (made by GoogleMap.addMarker).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final MarkerOptions mOptions;
	private final Collection<Marker> mShownOn;

	/** @param shownOn the map's marker list, which remove() takes the marker out of */
	public Marker(MarkerOptions options, Collection<Marker> shownOn) {
		mOptions = options;
		mShownOn = shownOn;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return mOptions.getIcon();
	}

	public boolean isVisible() {
		return mOptions.isVisible();
	}

	public void remove() {
		mShownOn.remove(this);
	}
}
