// Stand-in for play-services-maps' Polyline: a line shown on a GoogleMap (made by GoogleMap.addPolyline).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
	private final PolylineOptions mOptions;

	public Polyline(PolylineOptions options) {
		mOptions = options;
	}

	public List<LatLng> getPoints() {
		return mOptions.getPoints();
	}

	public float getWidth() {
		return mOptions.getWidth();
	}

	public int getColor() {
		return mOptions.getColor();
	}
}
