/*
 * Sends HTTP POST requests off the main thread. The task form wraps a multipart entity, optionally
 * with an added file part, and doInBackground hands it to the static post helper, which
 * CommonHttpRequest and Submit_FormDetail also call. post writes the entity into an
 * HttpURLConnection and returns the whole reply as UTF-8 text for a 200 status. Any other status,
 * or any exception, gives "", and the connection is disconnected in finally.
 */
package com.my.city.app.httpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * POSTs a multipart form and hands the response body to onPostExecute, or "" on any failure.
 */
public class Connection extends AsyncTask<Void, Void, String> {

	private final String url;
	private final MultipartEntity params;

	public Connection(String url, MultipartEntity params) {
		this.url = url;
		this.params = params;
	}

	/** Also sends file as a file part named fileKey. */
	public Connection(String url, MultipartEntity params, String fileKey, File file) {
		this(url, params);
		// The file part is added to the caller's own entity, so the object passed in carries it
		// afterwards too.
		params.addPart(fileKey, new FileBody(file));
	}

	@Override
	protected String doInBackground(Void... unused) {
		// The Content-Type is taken from the entity because a multipart type includes the boundary
		// the body is written with.
		return post(url, params, params.getContentType().getValue());
	}

	/** POSTs entity with the given Content-Type; returns the body of a 200 reply, else "". */
	static String post(String url, HttpEntity entity, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// Any other status, even another 2xx such as 201, yields "", the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies the reply in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("Connection", "POST " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
