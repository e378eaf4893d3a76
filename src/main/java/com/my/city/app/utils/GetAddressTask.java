package com.my.city.app.utils;

import android.content.Context;

/**
 * Reverse geocoding, the twin of GetCoOrdinateTask: execute(lat, lng) asks the same geocoding service
 * for the point "lat,lng" and returns its JSON answer as text, or null on any failure.
 */
public class GetAddressTask extends GetCoOrdinateTask {

	public GetAddressTask(Context context, Boolean flag) {
		super(context, flag);
	}

	@Override
	protected String doInBackground(Object... params) {
		return super.doInBackground(params[0] + "," + params[1]);
	}
}
