package com.my.city.app.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.activeandroid.ActiveAndroid;
import com.my.city.app.database.DBHelper;
import com.my.city.app.parser.ResponseParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The application object: holds the city database helper, the response parser, the device ids
 * and the last known location.
 */
public class UILApplication extends Application {

	public static UILApplication	application;
	/** Last location fix; null until one is known. */
	public static Location			currentLocation;
	public static GPSTracker		gpsTracker;

	public DBHelper					dbHelper;
	public ResponseParser			responseParser;
	/** "Ask for location only once" flags of the business map, place map and report screens. */
	public boolean					isShown_busi, isShown_place, isShown_rai;

	@Override
	public void onCreate() {
		super.onCreate();
		// DBHelper's constructor reads application, so it is set first.
		application = this;
		dbHelper = DBHelper.getInstance(this);
		responseParser = new ResponseParser();
		ActiveAndroid.initialize(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Constants.android_DeviceId = deviceId == null ? "" : deviceId;
		Constants.android_ModelId = Build.MODEL;
		Constants.android_VERSION = Build.VERSION.RELEASE;
		Constants.device_manufacturer = Build.MANUFACTURER;

		gpsTracker = new GPSTracker(this);
		updateLocation();
	}

	/**
	 * Refreshes currentLocation from the tracker. With showAlert, and no location provider on,
	 * asks the user (context must be an Activity) to open the location settings.
	 */
	public static void updateLocation(boolean showAlert, final Context context) {
		Location location = gpsTracker.getLocation();
		if (location != null) {
			currentLocation = location;
		}
		if (showAlert && !gpsTracker.canGetLocation()) {
			new AlertDialog.Builder(context)
					.setTitle("Location")
					.setMessage("Location services are turned off. Turn them on to find places near you?")
					.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}
	}

	public void updateLocation() {
		updateLocation(false, this);
	}
}
