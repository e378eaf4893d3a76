package com.my.city.app.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Device location from the GPS and network providers. latitude and longitude hold the last fix
 * (0 until one arrives); each new fix also becomes UILApplication.currentLocation.
 */
public class GPSTracker implements LocationListener {

	private static final long	MIN_TIME_MS		= 60 * 1000;
	private static final float	MIN_DISTANCE_M	= 10;

	private final LocationManager	locationManager;
	private boolean					canGetLocation	= false;
	private Location				location;
	public double					latitude;
	public double					longitude;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Registers for updates on every enabled provider and takes the last known fix, preferring GPS.
	 * canGetLocation() is true when at least one provider is enabled and permitted.
	 */
	public Location getLocation() {
		canGetLocation = false;
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (!locationManager.isProviderEnabled(provider))
				continue;
			try {
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
				canGetLocation = true;
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null)
					location = last;
			} catch (SecurityException e) {
				// location permission not granted
			}
		}
		updateGPSCoordinates();
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	/** Copies the current fix into latitude and longitude. */
	public void updateGPSCoordinates() {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		updateGPSCoordinates();
		UILApplication.currentLocation = newLocation;
	}
}
