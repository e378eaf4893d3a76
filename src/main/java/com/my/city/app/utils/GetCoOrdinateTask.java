/*
 * Looks up an address on a background thread and yields the server's geocoding reply as JSON text.
 * onPreExecute optionally shows a LoadingDialog. doInBackground builds a GET URL under
 * Utils.SERVER_URL, fetches it and checks that the body parses as a JSON object. onPostExecute
 * closes the dialog, and any failure yields a null result.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class GetCoOrdinateTask extends AsyncTask<Object, Void, String> {

	/** The Constant GOOGLE_GEOCODING_API_URL. */
	public static final String	GOOGLE_GEOCODING_API_URL	= Utils.SERVER_URL + "geocode/json";
	Object						query;
	private Context				context;
	private boolean				flag						= false;
	private LoadingDialog		loadingDialog;

	/**
	 * Instantiates a new coordinate lookup task.
	 * 
	 * @param context
	 *            the context
	 * @param flag
	 *            whether to show a loading dialog
	 */
	public GetCoOrdinateTask(Context context, Boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (flag) {
			try {
				loadingDialog = new LoadingDialog(context);
			} catch (Exception e) {}
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		// params must hold at least one non-null element; its toString() text is the address, and
		// the raw object is kept in query.
		query = params[0];
		String addressString = params[0].toString();
		StringBuilder url = new StringBuilder();
		url.append(GOOGLE_GEOCODING_API_URL);
		// The address is appended last, encoded as UTF-8 form data: a b&c becomes a+b%26c, so
		// spaces and ampersands cannot break the query.
		url.append("?sensor=false&region=GB&address=");
		try {
			url.append(URLEncoder.encode(addressString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {}

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connect and read both time out after 30 seconds, so a stalled server ends in the
			// catch below with a null result.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(new HttpGet(url.toString()));
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				JSONObject res;
				try {
					// Parsing and re-serialising rejects a body that is not a JSON object, which
					// returns null; the returned text may differ from the body in spacing and key
					// order.
					res = new JSONObject(out.toString());
					return res.toString();
				} catch (JSONException e) {}
			}
		} catch (Exception e) {
			Log.e("Exception in geocoding getting address", "");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// loadingDialog exists only if onPreExecute built it with flag true.
		if (flag) {
			// hide closes the inner loader that is on screen, and dismiss closes the outer Dialog,
			// which this task never shows; hide is the only call that reaches the inner loader.
			loadingDialog.hide();
			loadingDialog.dismiss();
		}
	}

}
