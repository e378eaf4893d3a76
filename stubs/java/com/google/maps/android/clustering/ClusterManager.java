// Stand-in for android-maps-utils 0.4 ClusterManager. cluster() puts a marker per item on the map; items at
// the very same position (which no zoom can tell apart) share one cluster marker titled with their number.
// As the map's marker / info-window click listener it hands clicks to the item and cluster listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library, which groups nearby items with a distance-based algorithm off the main
 * thread, cluster() runs at once and merges only items at equal positions.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	private final GoogleMap mMap;
	private final MarkerManager mMarkerManager;
	private final MarkerManager.Collection mItemMarkers;
	private final MarkerManager.Collection mClusterMarkers;
	private final List<T> mItems = new ArrayList<>();
	private final Map<Marker, T> mItemOf = new HashMap<>();
	private final Map<Marker, Cluster<T>> mClusterOf = new HashMap<>();
	private CameraPosition mPreviousCamera;
	private OnClusterItemClickListener<T> mItemClickListener;
	private OnClusterInfoWindowClickListener<T> mClusterInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		mMap = map;
		mMarkerManager = new MarkerManager(map);
		mItemMarkers = mMarkerManager.newCollection();
		mClusterMarkers = mMarkerManager.newCollection();
	}

	public MarkerManager getMarkerManager() {
		return mMarkerManager;
	}

	/** The collection holding the markers of single items. */
	public MarkerManager.Collection getMarkerCollection() {
		return mItemMarkers;
	}

	public synchronized void addItems(Collection<T> items) {
		mItems.addAll(items);
	}

	public synchronized void clearItems() {
		mItems.clear();
	}

	/** Replaces the markers on the map with ones for the current items. */
	public synchronized void cluster() {
		mItemMarkers.clear();
		mClusterMarkers.clear();
		mItemOf.clear();
		mClusterOf.clear();
		Map<LatLng, List<T>> byPosition = new LinkedHashMap<>();
		for (T item : mItems) {
			byPosition.computeIfAbsent(item.getPosition(), position -> new ArrayList<>()).add(item);
		}
		for (Map.Entry<LatLng, List<T>> group : byPosition.entrySet()) {
			final LatLng position = group.getKey();
			final List<T> items = group.getValue();
			MarkerOptions options = new MarkerOptions().position(position);
			if (items.size() == 1) {
				mItemOf.put(mItemMarkers.addMarker(options), items.get(0));
			} else {
				// The library's default renderer draws small groups as separate markers and puts
				// counts in cluster icons; here every group of two or more gets one marker titled
				// with its count.
				mClusterOf.put(mClusterMarkers.addMarker(options.title(String.valueOf(items.size()))), new Cluster<T>() {
					public LatLng getPosition() {
						return position;
					}

					public Collection<T> getItems() {
						return items;
					}
				});
			}
		}
	}

	/** Re-clusters when the zoom changed, like the original. */
	@Override
	public void onCameraChange(CameraPosition position) {
		CameraPosition camera = mMap.getCameraPosition();
		if (mPreviousCamera == null || mPreviousCamera.zoom != camera.zoom) {
			mPreviousCamera = camera;
			cluster();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		T item = mItemOf.get(marker);
		return item != null && mItemClickListener != null && mItemClickListener.onClusterItemClick(item);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Cluster<T> cluster = mClusterOf.get(marker);
		if (cluster != null && mClusterInfoWindowClickListener != null) {
			mClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
		}
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		mItemClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
		mClusterInfoWindowClickListener = listener;
	}
}
