package com.my.city.app.httpconnection;

import android.os.AsyncTask;

import org.apache.http.entity.StringEntity;

/**
 * POSTs a JSON body (Content-Type application/json) and hands the response body to
 * onPostExecute, or "" on any failure.
 */
public class CommonHttpRequest extends AsyncTask<String, Void, String> {

	private final String url;
	private final StringEntity jsonBody;

	public CommonHttpRequest(String url, StringEntity jsonBody) {
		this.url = url;
		this.jsonBody = jsonBody;
	}

	@Override
	protected String doInBackground(String... unused) {
		return Connection.post(url, jsonBody, "application/json");
	}
}
