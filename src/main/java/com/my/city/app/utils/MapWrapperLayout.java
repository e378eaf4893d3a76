package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Layout around a MapView that makes the views of a marker's info window touchable. The map only
 * draws the info window, so touches on it are handed to the window view, moved into its own
 * coordinates: the window stands centred above the marker's point on the screen, its bottom
 * bottomOffsetPixels above it (the marker icon's height).
 */
public class MapWrapperLayout extends RelativeLayout {
	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	// Called from the InfoWindowAdapter; the window is measured here as the map does before drawing it.
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
		infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (map != null && marker != null && infoWindow != null) {
			float[] point = toScreen(marker.getPosition());
			MotionEvent copy = MotionEvent.obtain(ev);
			copy.offsetLocation(-point[0] + infoWindow.getWidth() / 2f,
					-point[1] + infoWindow.getHeight() + bottomOffsetPixels);
			handled = infoWindow.dispatchTouchEvent(copy);
			copy.recycle();
		}
		return handled || super.dispatchTouchEvent(ev);
	}

	// Screen point of a position for the current camera (Web Mercator, 256 dp per tile at zoom 0),
	// with the camera target at the centre of this layout, which the map fills.
	private float[] toScreen(LatLng position) {
		CameraPosition camera = map.getCameraPosition();
		double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
		double x = (position.longitude - camera.target.longitude) / 360 * world;
		double y = (mercatorY(camera.target.latitude) - mercatorY(position.latitude)) * world;
		return new float[] { (float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y) };
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
