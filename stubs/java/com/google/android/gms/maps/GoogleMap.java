// Stand-in for play-services-maps' GoogleMap. Nothing is drawn: the map keeps what is added to it (markers,
// polylines, camera, type, my-location layer) and calls the app's listeners; marker and info-window
// clicks come in through performMarkerClick/performInfoWindowClick.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_TERRAIN = 3;
	private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final View mView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<>();
	private final List<Polyline> mPolylines = new ArrayList<>();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private boolean mLoaded;
	private OnMapLoadedCallback mMapLoadedCallback;
	private OnCameraChangeListener mCameraChangeListener;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	GoogleMap(View view) {
		mView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and polyline. */
	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public List<Polyline> getPolylines() {
		return mPolylines;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.resolve(mView));
	}

	/** Same as moveCamera: the stand-in has no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	private void setCamera(CameraPosition position) {
		mCamera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(mCamera);
		}
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public int getMapType() {
		return mMapType;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/** The device's last known fix while the my-location layer is on, else null. */
	public Location getMyLocation() {
		if (!mMyLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	/** Called once; at once when the map has already been laid out and resumed. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mMapLoadedCallback = callback;
		if (mLoaded) {
			onLoaded();
		}
	}

	/** The MapView reports its first layout after onResume. */
	void onLoaded() {
		mLoaded = true;
		OnMapLoadedCallback callback = mMapLoadedCallback;
		mMapLoadedCallback = null;
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	/** A tap on the map at that point. */
	public void performMapClick(LatLng point) {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(point);
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/**
	 * A tap on the marker. Unless the click listener consumes it, the camera centres on the marker and its
	 * info window opens: the adapter's view is returned (null = the default window with the title).
	 */
	public View performMarkerClick(Marker marker) {
		if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
			return null;
		}
		setCamera(new CameraPosition(marker.getPosition(), mCamera.zoom));
		if (mInfoWindowAdapter == null) {
			return null;
		}
		View window = mInfoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : mInfoWindowAdapter.getInfoContents(marker);
	}

	/** A tap on the open info window of the marker. */
	public void performInfoWindowClick(Marker marker) {
		if (mInfoWindowClickListener != null) {
			mInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
