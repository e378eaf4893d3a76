// Stand-in for play-services-maps' CameraUpdate: a camera move, resolved against the map's size when it
// fits bounds (256 dp per tile, Web Mercator).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition mPosition;
	private final LatLngBounds mBounds;
	private final int mWidth, mHeight, mPadding;

	CameraUpdate(CameraPosition position) {
		this(position, null, 0, 0, 0);
	}

	/** width/height 0: fit the bounds into the map view's own size. */
	CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
		mPosition = position;
		mBounds = bounds;
		mWidth = width;
		mHeight = height;
		mPadding = padding;
	}

	CameraPosition resolve(View mapView) {
		if (mBounds == null) {
			return mPosition;
		}
		int width = mWidth, height = mHeight;
		if (width == 0) {
			width = mapView.getWidth();
			height = mapView.getHeight();
			if (width == 0 || height == 0) {
				throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
			}
		}
		double tile = 256 * mapView.getResources().getDisplayMetrics().density;
		double spanX = (mBounds.northeast.longitude - mBounds.southwest.longitude) / 360;
		double spanY = mercatorY(mBounds.northeast.latitude) - mercatorY(mBounds.southwest.latitude);
		double scale = Math.min(Math.max(0, width - 2 * mPadding) / (tile * spanX),
				Math.max(0, height - 2 * mPadding) / (tile * spanY));
		return new CameraPosition(mBounds.getCenter(), (float) (Math.log(scale) / Math.log(2)));
	}

	/** Latitude as a fraction of the world's height (Web Mercator). */
	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
