package com.my.city.app.httpconnection;

import android.os.AsyncTask;

import java.io.File;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Sends a report (RAI) as a multipart POST: the JSON as a text part named key, plus the zip of
 * media as a file part named after the file when it exists. onPostExecute gets the response body,
 * or "" on any failure.
 */
public class Submit_FormDetail extends AsyncTask<String, Void, String> {

	private final String url;
	private final String key;
	private final JSONObject json;
	private final File zipFile;

	public Submit_FormDetail(String url, String key, JSONObject json, File zipFile) {
		this.url = url;
		this.key = key;
		this.json = json;
		this.zipFile = zipFile;
	}

	@Override
	protected String doInBackground(String... unused) {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart(key, new StringBody(json.toString(), ContentType.APPLICATION_JSON));
		if (zipFile != null && zipFile.exists()) {
			entity.addPart(zipFile.getName(), new FileBody(zipFile));
		}
		return Connection.post(url, entity, entity.getContentType().getValue());
	}
}
