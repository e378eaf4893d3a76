// Stand-in for play-services-maps' PolylineOptions: points, width (px) and colour of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained setters collect a line's points, width and colour; addAll appends to any points already
 * held, and Polyline reads them back through the getters.
 */
public final class PolylineOptions {
	private final List<LatLng> mPoints = new ArrayList<>();
	private float mWidth = 10;
	private int mColor = 0xff000000;

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			mPoints.add(point);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public float getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}
}
