// Stand-in for android-maps-utils 0.4 KmlPlacemark: a named KML feature with its geometry (null if it has none
// of the types Point, LineString, Polygon).
package com.google.maps.android.kml;

public class KmlPlacemark {
	final String mName;
	private final KmlGeometry mGeometry;

	KmlPlacemark(String name, KmlGeometry geometry) {
		mName = name;
		mGeometry = geometry;
	}

	public KmlGeometry getGeometry() {
		return mGeometry;
	}
}
