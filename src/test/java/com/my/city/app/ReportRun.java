package com.my.city.app;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.my.city.app.beans.Menus;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helper for the report-an-issue and my-reports tests: starts the app in a city, opens sections, asks the server. */
public final class ReportRun {
	public static final String RIVERTON = "381ab417226c66cc3b326d75b0f0f87c";

	private ReportRun() {
	}

	/** Starts the app in the city and waits for the home screen; report statics start as in a new process. */
	public static MainActivity start(String cityId) throws Exception {
		AppRun.newProcess(cityId);
		ActiveAndroid.getDatabase().close();
		// the report flags a new process starts with (the tile tap resets the rest)
		Constants.needToShowLogIn = true;
		Constants.isReportIssueAnonymously = false;
		Constants.goto_Location = Constants.goto_Vehicle = Constants.goto_Inspection = Constants.goto_Addnotes = false;
		Constants.performOn_zero = true;
		Preview_Class_Act preview = Robolectric.buildActivity(Preview_Class_Act.class).setup().get();
		final MainActivity main = AppRun.next(preview, MainActivity.class);
		if (!AppRun.until(() -> screen(main) != null && screen(main).getClass().getSimpleName().startsWith("Home")))
			throw new AssertionError("home not shown: " + screen(main));
		return main;
	}

	public static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the home tile (circle dashboard) with that label. */
	public static void tapTile(MainActivity main, String label) {
		AdapterView<?> circle = main.findViewById(R.id.circle_list);
		Adapter adapter = circle.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tile = adapter.getView(i, null, circle);
			if (label.equals(((TextView) tile.findViewById(R.id.label_app_name)).getText().toString())) {
				tile.performClick();
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/** Taps the side-menu row of the menu with that name. */
	public static void tapMenuRow(MainActivity main, String name) {
		ListView drawer = main.getSlidingMenu().findViewById(R.id.drawer_list);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			if (row.getTag() instanceof Menus && name.equals(((Menus) row.getTag()).getmenu_item_name())) {
				drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no side-menu row " + name);
	}

	/** The dialog on top, or null. */
	public static Dialog dialog() {
		Dialog top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) top = d;
		}
		return top;
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The server's my_issues list for this device in the city (endpoint get_reports). */
	public static JSONArray serverReports(String cityId) throws Exception {
		JSONObject q = new JSONObject().put("city_id", cityId).put("device_id", Constants.android_DeviceId);
		return new JSONObject(http(Utils.get_Reports, q.toString())).getJSONArray("my_issues");
	}

	/** GET (body null) or JSON POST; returns the response body. */
	public static String http(String url, String body) throws Exception {
		return new String(bytes(url, body), StandardCharsets.UTF_8);
	}

	public static byte[] bytes(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
