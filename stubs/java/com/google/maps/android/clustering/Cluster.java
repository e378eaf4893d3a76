// Stand-in for android-maps-utils 0.4 Cluster: items shown together under one marker.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();
}
