// Stand-in for play-services-maps' MapView: a plain FrameLayout (inflated from the layouts) that owns a
// GoogleMap. The map counts as loaded at the first layout with a size after onResume; onPause and onDestroy
// are only recorded.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private GoogleMap mMap;
	private boolean mResumed, mDestroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		MapsInitializer.initialize(getContext());
		mMap = new GoogleMap(this);
	}

	public void onResume() {
		mResumed = true;
		if (getWidth() > 0 && getHeight() > 0) {
			mMap.onLoaded();
		}
	}

	public void onPause() {
		mResumed = false;
	}

	public void onDestroy() {
		mDestroyed = true;
	}

	public void onLowMemory() {
	}

	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mResumed && right > left && bottom > top) {
			mMap.onLoaded();
		}
	}
}
