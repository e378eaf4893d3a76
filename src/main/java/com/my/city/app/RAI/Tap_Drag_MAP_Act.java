/*
 * Lets the user pick a point on a Google map and hands it back through the shared location
 * fragment rather than through intent extras. onCreate builds the whole screen in code, picks the
 * starting point and listens for map taps; each tap replaces the pin and records its position in
 * chosen. Done copies chosen into the fragment before finishing, so the caller reads the new point
 * from there once this activity returns.
 */
package com.my.city.app.RAI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.utils.Constants;

/**
 * Map picker for the report location. It starts at the location RaiLocation_Fr holds (its custom
 * point, else its GPS fix) in Constants.raiLocation_Fr; a tap on the map moves the pin there. Done
 * writes the pin into that fragment's customLat/customLong and returns RESULT_OK; back cancels.
 */
public class Tap_Drag_MAP_Act extends Activity {
	private MapView mapView;
	private GoogleMap map;
	/**
	 * The single pin on the map; placePin removes it before adding the next one.
	 */
	private Marker marker;
	/**
	 * Null until the first pin is placed; Done writes nothing while it is null.
	 */
	private LatLng chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout root = new FrameLayout(this);
		mapView = new MapView(this);
		root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Constants.topBar_Color);
		TextView hint = new TextView(this);
		hint.setText("Tap the map to choose the location");
		hint.setTextColor(Constants.font_color);
		// Width 0 with weight 1 lets the hint take all the width the Done button leaves.
		bar.addView(hint, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no pin the activity finishes without setResult, so the caller gets
				// RESULT_CANCELED.
				if (chosen != null) {
					Constants.raiLocation_Fr.customLat = chosen.latitude;
					Constants.raiLocation_Fr.customLong = chosen.longitude;
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		bar.addView(done);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		// The MapView must get onCreate before getMap is asked for the map.
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		double lat = Constants.raiLocation_Fr.customLat, lng = Constants.raiLocation_Fr.customLong;
		// A 0.0 in either coordinate counts as unset: customLat 0.0 with customLong 72.8 still
		// falls back to currLat/currLong.
		if (lat == 0.0 || lng == 0.0) {
			lat = Constants.raiLocation_Fr.currLat;
			lng = Constants.raiLocation_Fr.currLong;
		}
		if (lat != 0.0 && lng != 0.0) {
			placePin(new LatLng(lat, lng));
			// Relies on placePin having just set chosen to this point.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(chosen, 15));
		}
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				placePin(point);
			}
		});
	}

	private void placePin(LatLng point) {
		if (marker != null)
			marker.remove();
		marker = map.addMarker(new MarkerOptions().position(point));
		chosen = point;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
