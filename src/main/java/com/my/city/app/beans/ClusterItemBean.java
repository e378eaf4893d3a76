package com.my.city.app.beans;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map cluster item for a business; index is its position in the list the markers were built from.
 */
public class ClusterItemBean implements ClusterItem {
	private final LatLng position;
	private final int index;

	public ClusterItemBean(double lat, double lng, int index) {
		this.position = new LatLng(lat, lng);
		this.index = index;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public int getIndex() {
		return index;
	}
}
