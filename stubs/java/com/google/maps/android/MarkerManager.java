// Stand-in for android-maps-utils 0.4 MarkerManager: groups a map's markers into collections, each with
// its own info-window adapter; set as the map's InfoWindowAdapter it hands each marker to its collection's.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library, this only routes info-window views by collection; it takes no marker click,
 * drag or info-window click events, so collections have no such listeners.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {
	private final GoogleMap mMap;
	private final Map<Marker, Collection> mCollectionOf = new HashMap<>();

	public MarkerManager(GoogleMap map) {
		mMap = map;
	}

	public Collection newCollection() {
		return new Collection();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		Collection collection = mCollectionOf.get(marker);
		return collection == null || collection.mInfoWindowAdapter == null ? null
				: collection.mInfoWindowAdapter.getInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection collection = mCollectionOf.get(marker);
		return collection == null || collection.mInfoWindowAdapter == null ? null
				: collection.mInfoWindowAdapter.getInfoContents(marker);
	}

	public class Collection {
		private final List<Marker> mMarkers = new ArrayList<>();
		private GoogleMap.InfoWindowAdapter mInfoWindowAdapter;

		public Marker addMarker(MarkerOptions options) {
			Marker marker = mMap.addMarker(options);
			mMarkers.add(marker);
			mCollectionOf.put(marker, this);
			return marker;
		}

		/** Removes the collection's markers from the map. */
		public void clear() {
			for (Marker marker : mMarkers) {
				marker.remove();
				mCollectionOf.remove(marker);
			}
			mMarkers.clear();
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			mInfoWindowAdapter = adapter;
		}
	}
}
