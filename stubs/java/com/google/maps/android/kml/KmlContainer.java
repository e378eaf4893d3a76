// Stand-in for android-maps-utils 0.4 KmlContainer: a KML Document or Folder with its placemarks and
// nested containers.
package com.google.maps.android.kml;

import java.util.ArrayList;
import java.util.List;

public class KmlContainer {
	final List<KmlPlacemark> mPlacemarks = new ArrayList<>();
	final List<KmlContainer> mContainers = new ArrayList<>();

	public boolean hasContainers() {
		return !mContainers.isEmpty();
	}

	public Iterable<KmlContainer> getContainers() {
		return mContainers;
	}

	public Iterable<KmlPlacemark> getPlacemarks() {
		return mPlacemarks;
	}
}
