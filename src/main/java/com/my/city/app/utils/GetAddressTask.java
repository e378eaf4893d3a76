package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding, the twin of GetCoOrdinateTask: execute(lat, lng) returns the geocoding
 * service's JSON for that point as text, or null on any failure.
 */
public class GetAddressTask extends AsyncTask<Object, Void, String> {

	private Context			context;
	private boolean			flag	= false;
	private LoadingDialog	Dialog;

	public GetAddressTask(Context context, Boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (flag) {
			try {
				Dialog = new LoadingDialog(context);
				Dialog.LodingDialog1(context, "", false);
			} catch (Exception e) {}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		// params[0] is the latitude and params[1] the longitude.
		StringBuilder b = new StringBuilder();
		b.append(Utils.SERVER_URL).append("geocode/json");
		b.append("?latlng=").append(params[0]).append(",").append(params[1]);

		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(new HttpGet(b.toString()));
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				try {
					return new JSONObject(out.toString()).toString();
				} catch (JSONException e) {}
			}
		} catch (Exception e) {
			Log.e("Exception in reverse geocoding", "");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (flag) {
			Dialog.hide();
			Dialog.dismiss();
		}
	}
}
