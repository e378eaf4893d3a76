// Stand-in for play-services-maps' BitmapDescriptorFactory: decodes marker images. Like the original it
// works once the maps library is initialised (MapsInitializer.initialize or a MapView).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
	private static Resources sResources;

	private BitmapDescriptorFactory() {
	}

	/** Called by MapsInitializer. */
	public static void initialize(Resources resources) {
		sResources = resources;
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(sResources, resourceId));
	}
}
