// Stand-in for play-services-maps' MapsInitializer: readies the factories (marker images) before a map exists.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {
	/** ConnectionResult.SUCCESS */
	private static final int SUCCESS = 0;

	private MapsInitializer() {
	}

	public static synchronized int initialize(Context context) {
		BitmapDescriptorFactory.initialize(context.getApplicationContext().getResources());
		return SUCCESS;
	}
}
