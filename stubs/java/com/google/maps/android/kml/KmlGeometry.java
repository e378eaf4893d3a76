// Stand-in for android-maps-utils 0.4 KmlGeometry: a placemark's shape. Type "Point" holds a LatLng,
// "LineString" a List<LatLng>, "Polygon" a List<List<LatLng>> (outer boundary first, then the holes).
package com.google.maps.android.kml;

public class KmlGeometry<T> {
	private final String mType;
	private final T mObject;

	KmlGeometry(String type, T object) {
		mType = type;
		mObject = object;
	}

	public String getGeometryType() {
		return mType;
	}

	public T getGeometryObject() {
		return mObject;
	}
}
