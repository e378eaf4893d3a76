// Stand-in for play-services-gcm's GoogleCloudMessaging: the app only takes the per-process instance.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging sInstance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}
}
