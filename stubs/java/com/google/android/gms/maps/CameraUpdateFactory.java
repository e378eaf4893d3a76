// Stand-in for play-services-maps' CameraUpdateFactory: builds the camera moves the app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	/** Fits the bounds into the map view; moving the camera with it fails before the map is laid out. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, bounds, 0, 0, padding);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(null, bounds, width, height, padding);
	}
}
