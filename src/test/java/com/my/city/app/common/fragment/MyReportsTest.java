/*
 * Robolectric tests of the My Reports screen. Each test first posts a report for this device
 * straight to the server's RAI_API. It then starts the app on Riverton and opens MyReports_Fr from
 * the menu, where the report must be listed with its fields and status and, when tapped, open its
 * page in Fragment_WebView. Offline, opening the screen again shows the no-internet toast but
 * still lists the report loaded earlier. Rows are found by their report id text and built through
 * the adapter's getView, so a row need not be on screen.
 */
package com.my.city.app.common.fragment;

import static com.my.city.app.ReportRun.RIVERTON;
import static com.my.city.app.ReportRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.AppRun;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.ReportRun;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** MY REPORT: the device's reports from the server, each opening its page; offline the saved list. */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {
	/**
	 * Set by each test from ReportRun.start. The helpers below read the list from this activity.
	 */
	private MainActivity main;

	/** Sends a report for this device to the server as the app does, returns its id. */
	private static String sendReport(String notes) throws Exception {
		// Both device_id and deviceuid carry this device's id, so the report belongs to the device
		// whose list is checked.
		JSONObject details = new JSONObject().put("city_id", RIVERTON).put("menu_id", "106").put("device_id", Constants.android_DeviceId)
				.put("deviceuid", Constants.android_DeviceId).put("type", "standard").put("type_id", "1701").put("name", "Pothole")
				.put("subtype", "Small (under 1 ft)").put("notes", notes);
		String reply = ReportRun.http(Utils.RAI_API, new JSONObject().put("api_version", "3.4").put("issue_details", details).toString());
		// The new report's id is read from response_data.id in the reply.
		return new JSONObject(reply).getJSONObject("response_data").getString("id");
	}

	private void openMyReports() {
		ReportRun.tapMenuRow(main, "My Reports");
		assertTrue(AppRun.until(() -> screen(main) instanceof MyReports_Fr));
	}

	/** The list position of the report with that id, or -1. */
	private int position(String id) {
		ListView list = main.findViewById(R.id.listview);
		// The loop covers the adapter positions between the header and footer rows. A null
		// adapter, meaning the list is not loaded yet, ends the loop, so -1 is returned and until
		// keeps waiting.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (id.equals(text(list.getAdapter().getView(i, null, list), R.id.report_id))) return i;
		}
		return -1;
	}

	private View row(String id) {
		ListView list = main.findViewById(R.id.listview);
		// getView builds a fresh row for that position. Callers wait for position(id) first, so -1
		// is not passed in.
		return list.getAdapter().getView(position(id), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheReportsOfThisDeviceAndOpensOneInTheBrowser() throws Exception {
		String id = sendReport("Pothole on Elm Street");
		main = ReportRun.start(RIVERTON);
		openMyReports();
		assertTrue("report " + id + " not listed", AppRun.until(() -> position(id) > 0));
		// Once a report is listed, the no-result panel must be hidden.
		assertEquals(View.GONE, screen(main).getView().findViewById(R.id.ll_noResult).getVisibility());

		View row = row(id);
		assertEquals("Pothole", text(row, R.id.report_title));
		assertEquals("Pothole on Elm Street", text(row, R.id.report_detail));
		// The date is today's in MMM dd, yyyy form with US month names, since the report was sent
		// moments earlier.
		assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()), text(row, R.id.report_date));
		TextView status = row.findViewById(R.id.report_status);
		assertEquals("Received", status.getText().toString());
		// A new report's status reads Received, drawn in rgb(0, 122, 255).
		assertEquals(Color.rgb(0, 122, 255), status.getCurrentTextColor());

		((ListView) main.findViewById(R.id.listview)).performItemClick(row, position(id), position(id));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Fragment_WebView.class.getName(), page.getComponent().getClassName());
		// The report page is the server URL plus report/ and the id, and the title takes the form
		// #id - name, for example #57 - Pothole.
		assertEquals(Utils.SERVER_URL + "report/" + id, page.getStringExtra("param_URL"));
		assertEquals("#" + id + " - Pothole", page.getStringExtra("TITLE"));
	}

	@Test
	public void offlineShowsNoInternetWithTheSavedReports() throws Exception {
		String id = sendReport("Cracked kerb at the school");
		main = ReportRun.start(RIVERTON);
		openMyReports();
		assertTrue(AppRun.until(() -> position(id) > 0));

		// Clearing the active network makes the app see no connection. The screen is then opened
		// again from the menu.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The online instance is kept so the wait below needs a new MyReports_Fr, not the one
		// already shown.
		MyReports_Fr online = (MyReports_Fr) screen(main);
		ReportRun.tapMenuRow(main, "My Reports");
		assertTrue(AppRun.until(() -> screen(main) instanceof MyReports_Fr && screen(main) != online));
		// Offline, the no_internet toast shows, and the report still appears from the list loaded
		// while online.
		assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals("Cracked kerb at the school", text(row(id), R.id.report_detail));
	}
}
