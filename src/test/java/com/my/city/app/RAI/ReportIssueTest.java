/*
 * Runs the report-an-issue flow end to end: each test opens the section, answers the contact
 * dialog by saving details or staying anonymous, taps category and subcategory rows, fills in the
 * form for that issue type, adds notes and submits, then reads the stored report back from the
 * server through ReportRun. Media and Shared are content providers registered in the pothole test
 * so that gallery, camera and shared pictures resolve to PNG files the test writes itself. The
 * field main holds the current test's activity and the helpers read it, so openSection or an
 * assignment to main must come first. Dialogs are told apart by a view only they contain: the
 * contact dialog by its submit button, the result dialog by its new-report button.
 */
package com.my.city.app.RAI;

import static com.my.city.app.ReportRun.RIVERTON;
import static com.my.city.app.ReportRun.dialog;
import static com.my.city.app.ReportRun.screen;
import static com.my.city.app.ReportRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.my.city.app.AppRun;
import com.my.city.app.MainActivity;
import com.my.city.app.ReportRun;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Report an issue (REPORTISSUE): contact dialog, categories, the forms per type, notes and photos, submit. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest {

	/** Stands in for the media store: each inserted image is a file in the app's cache dir. */
	public static class Media extends ContentProvider {
		/**
		 * Inserted images in order; an image's id is its 1-based index here, so the first insert
		 * gives id 1 and IMG_1.png.
		 */
		private final List<File> files = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The file is only named here; picture() writes its content later.
			files.add(new File(getContext().getCacheDir(), "IMG_" + (files.size() + 1) + ".png"));
			return ContentUris.withAppendedId(uri, files.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A query with selection args takes the id from the first arg, otherwise from the
			// URI's last segment; id 1 reads files.get(0).
			long id = args != null ? Long.parseLong(args[0]) : ContentUris.parseId(uri);
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { id, files.get((int) id - 1).getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PNG image.
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed, so delete reports 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Stands in for an app sharing a picture: its first column is the file name, not a media id. */
	public static class Shared extends Media {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The first column is a display name, not an id, while DATA still points to shared.png
			// in the cache dir.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "shared.png", new File(getContext().getCacheDir(), "shared.png").getPath() });
			return cursor;
		}
	}

	private MainActivity main;

	private void openSection() throws Exception {
		main = ReportRun.start(RIVERTON);
		ReportRun.tapTile(main, "Report an Issue");
		// Entering the section must bring up the contact dialog.
		assertTrue("contact dialog not shown", AppRun.until(() -> contact() != null));
	}

	private Dialog contact() {
		Dialog d = dialog();
		// A dialog counts as the contact dialog only if it has the contact submit button, so waits
		// for contact() == null also pass while another dialog is up.
		return d != null && d.findViewById(R.id.rai_login_submit) != null ? d : null;
	}

	private void stayAnonymous() {
		contact().findViewById(R.id.rai_login_cancel).performClick();
		AppRun.until(() -> contact() == null);
	}

	/**
	 * Fills the four contact fields and presses save; whether it was accepted is checked by the
	 * caller, through a toast or the dialog closing.
	 */
	private void saveDetails(String first, String last, String email, String phone) {
		Dialog d = contact();
		((EditText) d.findViewById(R.id.edt_firstName)).setText(first);
		((EditText) d.findViewById(R.id.edt_lastName)).setText(last);
		((EditText) d.findViewById(R.id.edt_email)).setText(email);
		((EditText) d.findViewById(R.id.edt_phoneNumber)).setText(phone);
		d.findViewById(R.id.rai_login_submit).performClick();
	}

	private int rowOf(String title) {
		ListView list = main.findViewById(R.id.listview);
		// A missing list or adapter gives -1 instead of throwing, so tapRow can keep waiting; rows
		// are built with getView, so rows off screen are found too.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.category_title)).getText().toString())) return i;
		}
		return -1;
	}

	/** Taps the row with that title in the category or subcategory list. */
	private void tapRow(String title) {
		assertTrue("no row " + title, AppRun.until(() -> rowOf(title) >= 0));
		ListView list = main.findViewById(R.id.listview);
		int i = rowOf(title);
		// Clicks through the list's item-click path with a freshly built row, passing the position
		// as the id as well.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Checks the disclaimer's first button and taps it. */
	private static void press(AlertDialog alert, String label) {
		// The positive button's label shows which kind of disclaimer appeared: Call, Open or
		// Continue.
		assertEquals(label, alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The condition is already true, so only the call's side effects matter here.
		AppRun.until(() -> true);
	}

	private <T extends Fragment> T waitFor(Class<T> type) {
		// The failure message names the screen actually shown, so a wrong step is easy to see.
		assertTrue(type.getSimpleName() + " not shown, but " + screen(main), AppRun.until(() -> type.isInstance(screen(main))));
		return type.cast(screen(main));
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		AppRun.until(() -> true);
	}

	private void select(int spinnerId, int position) {
		Spinner spinner = main.findViewById(spinnerId);
		// Spinner items can arrive after the screen appears, so the wait is for an entry at that
		// position before selecting it.
		AppRun.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		AppRun.until(() -> true);
	}

	private Dialog submit(String notes) {
		type(R.id.edt_addNotes, notes);
		click(R.id.rai_submitBt);
		// The result dialog is awaited, so submit returns only once the server call has ended in
		// success or failure.
		assertTrue("no result dialog", AppRun.until(() -> resultDialog() != null));
		return resultDialog();
	}

	private Dialog resultDialog() {
		Dialog d = dialog();
		return d != null && d.findViewById(R.id.rai_new_report) != null ? d : null;
	}

	/** The report the server stored with these notes (newest first), with its page text under "page". */
	private JSONObject stored(String notes) throws Exception {
		JSONArray all = ReportRun.serverReports(RIVERTON);
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			// The first report with matching notes is used, the newest when notes repeat; its page
			// is fetched from its URL and put under "page".
			if (r.getString("description").equals(notes)) return r.put("page", ReportRun.http(r.getString("url"), null));
		}
		throw new AssertionError("server has no report with notes " + notes + ": " + all);
	}

	private Marker pin() {
		List<Marker> markers = ((RaiLocation_Fr) screen(main)).googleMap.getMarkers();
		// The last marker is taken as the pin, or null before any is placed; the cast needs
		// RaiLocation_Fr to be the shown screen.
		return markers.isEmpty() ? null : markers.get(markers.size() - 1);
	}

	/**
	 * Depth-first search returning the first view of that type, the root included, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private static Uri picture(Uri uri, int width, int height) throws Exception {
		// Column 1 is DATA in both providers here, so the file path is read from it and a blank
		// width by height PNG is written there, giving the app an image of known size.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		try (FileOutputStream out = new FileOutputStream(c.getString(1))) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return uri;
	}

	@Test
	public void contactDialogChecksEachFieldInOrderThenSavesTheDetails() throws Exception {
		openSection();
		assertEquals(View.VISIBLE, contact().findViewById(R.id.rai_login_cancel).getVisibility());

		// Each step fixes the field the previous one rejected, so the toasts prove the checks run
		// in order: first name, last name, email, then phone, where "12" is refused.
		String[][] steps = { { "", "", "", "", "Please enter first name." }, { "Ann", "", "", "", "Please enter last name." },
				{ "Ann", "Lee", "ann@", "", "Please enter a valid email address." },
				{ "Ann", "Lee", "ann@example.org", "12", "Please enter correct Phone number." } };
		for (String[] s : steps) {
			saveDetails(s[0], s[1], s[2], s[3]);
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
			// After every rejected save the dialog stays open.
			assertNotNull(contact());
		}
		saveDetails("Ann", "Lee", "ann@example.org", "914-555-0142");
		assertTrue(AppRun.until(() -> contact() == null));
		AppPreference pref = AppPreference.getInstance(main);
		// All four details are read back from AppPreference after a valid save.
		assertEquals("Ann Lee ann@example.org 914-555-0142",
				pref.getFirstName() + " " + pref.getLastName() + " " + pref.getEmail() + " " + pref.getPhoneNumber());
	}

	@Test
	public void cityRequiringDetailsHidesStayAnonymousAndTheCrossLeaves() throws Exception {
		// This city's section is reached from the side menu, and its contact dialog hides the
		// stay-anonymous button.
		main = ReportRun.start("ada4a50996ad0d734e6701d6fac0f0f1");
		ReportRun.tapMenuRow(main, "Valet Parking");
		assertTrue(AppRun.until(() -> contact() != null));
		assertEquals(View.GONE, contact().findViewById(R.id.rai_login_cancel).getVisibility());

		contact().findViewById(R.id.tvCross).performClick();
		// The cross closes the dialog and returns to a screen whose class name begins with Home.
		assertTrue(AppRun.until(() -> contact() == null && screen(main).getClass().getSimpleName().startsWith("Home")));
	}

	@Test
	public void disclaimerCallsOpensOrContinues() throws Exception {
		openSection();
		stayAnonymous();
		ShadowActivity activity = shadowOf(main);

		tapRow("Crime Tip");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		press(alert, "Call");
		Intent call = activity.getNextStartedActivity();
		// Action and data are joined into one string so both are compared at once.
		assertEquals(Intent.ACTION_DIAL + " tel:911", call.getAction() + " " + call.getData());

		tapRow("Permit Question");
		alert = ShadowAlertDialog.getLatestAlertDialog();
		press(alert, "Open");
		Intent open = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Open starts an ACTION_VIEW for the rules page and leaves the category list, a
		// CommonFragment, on screen.
		assertTrue(open.getDataString(), open.getDataString().endsWith("files/pages/inspection-rules.html"));
		assertTrue(screen(main) instanceof CommonFragment);

		tapRow("Graffiti");
		alert = ShadowAlertDialog.getLatestAlertDialog();
		press(alert, "Continue");
		// its only subcategory is picked for the user and its location is not required
		waitFor(RaiAddNotes_Fr.class);
	}

	@Test
	public void potholeAtTheCurrentLocationWithNotesAndAPhotoIsStoredAndListed() throws Exception {
		// Registering under the media store authority and under shared.pictures routes both the
		// app's and the test's content queries to these providers.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(Shared.class, "shared.pictures");
		openSection();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.0356);
		fix.setLongitude(-73.7602);
		fix.setTime(System.currentTimeMillis());
		// A fresh GPS fix is simulated before any screen asks for the location.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		saveDetails("Ann", "Lee", "ann@example.org", "914-555-0142");

		tapRow("Pothole");
		waitFor(SubCategory_Fr.class);
		tapRow("Small (under 1 ft)");
		waitFor(RaiLocation_Fr.class);
		// The pin is awaited until it sits at the simulated fix; the radio button for the current
		// location is checked by default.
		assertTrue(AppRun.until(() -> pin() != null && pin().getPosition().latitude == 41.0356));
		assertTrue(((RadioButton) main.findViewById(R.id.positive_RB)).isChecked());
		click(R.id.rai_nextBt);

		waitFor(RaiAddNotes_Fr.class);
		ShadowActivity activity = shadowOf(main);
		click(R.id.iv_uploadPic);
		// The insert returns the media URI with id 1, and picture writes a 300x200 PNG there; the
		// gallery result carries that URI as its data.
		Uri gallery = picture(main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()), 300, 200);
		activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(gallery));
		AppRun.until(() -> true);
		click(R.id.iv_takePic);
		Intent camera = activity.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent's EXTRA_OUTPUT is the URI the app prepared; a 200x300 image is written
		// there and OK is returned with no data, as a camera that saved to that URI would.
		picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 200, 300);
		activity.receiveResult(camera, Activity.RESULT_OK, null);
		LinearLayout photos = main.findViewById(R.id.mediaListView);
		// Deleting the first photo, the 300x200 gallery one, leaves only the camera photo.
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(0).findViewById(R.id.tv_itemDelete).performClick();
		assertEquals(1, photos.getChildCount());
		// a picture from an app whose first column is not a media id
		click(R.id.iv_uploadPic);
		Uri shared = picture(Uri.parse("content://shared.pictures/photo"), 120, 80);
		activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(shared));
		// The shared picture, listed second, is shown at its own 120x80 size read through the
		// Shared provider's DATA path; it is then deleted, so only the camera photo remains.
		Bitmap sharedShown = ((BitmapDrawable) ((ImageView) photos.getChildAt(1).findViewById(R.id.img_media_image)).getDrawable()).getBitmap();
		assertEquals("120x80", sharedShown.getWidth() + "x" + sharedShown.getHeight());
		photos.getChildAt(1).findViewById(R.id.tv_itemDelete).performClick();

		Dialog done = submit("Deep pothole by the bus stop");
		assertEquals("Pothole", text(done, R.id.dialogHeader));
		assertEquals("Thank you. Public Works will look at the pothole within 3 working days.", text(done, R.id.message_Title));

		JSONObject report = stored("Deep pothole by the bus stop");
		// issue_type and subcategory are joined to check both at once.
		assertEquals("Pothole Small (under 1 ft)", report.getString("issue_type") + " " + report.getString("subcategory"));
		String page = report.getString("page");
		assertTrue(page, page.contains("Location: 41.0356,-73.7602"));
		assertTrue(page, page.contains("From: Ann Lee &lt;ann@example.org&gt; 914-555-0142"));
		// The first img src in the stored page is the sent photo; it is downloaded and must be the
		// 200x300 camera image.
		Matcher photo = Pattern.compile("<img[^>]* src=\"([^\"]+)\"").matcher(page);
		assertTrue(page, photo.find());
		byte[] png = ReportRun.bytes(photo.group(1), null);
		Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals("200x300", stored.getWidth() + "x" + stored.getHeight());
		assertFalse("only the kept photo is sent", photo.find());

		// The result dialog's cancel button leads to MyReports_Fr, where row 1 must be the new
		// report.
		done.findViewById(R.id.rai_cancel_Bt).performClick();
		waitFor(MyReports_Fr.class);
		ListView list = main.findViewById(R.id.listview);
		assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals(report.getString("id"), ((TextView) newest.findViewById(R.id.report_id)).getText().toString());
	}

	@Test
	public void typedStreetsAreGeocodedOnDoneAndSent() throws Exception {
		openSection();
		stayAnonymous();
		tapRow("Pothole");
		waitFor(SubCategory_Fr.class);
		tapRow("Large (over 1 ft)");
		waitFor(RaiLocation_Fr.class);
		// Choosing the negative radio button switches to typed streets, and next with both fields
		// empty is refused with a toast.
		click(R.id.nagetive_RB);
		click(R.id.rai_nextBt);
		assertEquals("Please enter proper location of streets", ShadowToast.getTextOfLatestToast());

		type(R.id.Street_Edt, "Oak Avenue");
		type(R.id.Cross_Edt, "Elm Street");
		((EditText) main.findViewById(R.id.Cross_Edt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue("pin not moved to the street", AppRun.until(() -> pin() != null && pin().getPosition().equals(new LatLng(41.0372, -73.7588))));
		click(R.id.rai_nextBt);

		waitFor(RaiAddNotes_Fr.class);
		submit("Two deep holes at the corner");
		String page = stored("Two deep holes at the corner").getString("page");
		assertTrue(page, page.contains("Location: Oak Avenue, Elm Street (Oak Avenue, Elm Street)"));
		assertFalse("anonymous report has no sender", page.contains("From:"));

		// Finish leaves the flow for the home screen.
		resultDialog().findViewById(R.id.rai_finish_Bt).performClick();
		assertTrue(AppRun.until(() -> screen(main).getClass().getSimpleName().startsWith("Home")));
	}

	@Test
	public void vehicleInspectionAndStreetlightFormsAreSentWithTheirDetails() throws Exception {
		openSection();
		stayAnonymous();

		tapRow("Abandoned Vehicle");
		// Abandoned Vehicle goes straight to its subcategory list, and tapRow waits for the Truck
		// row itself.
		tapRow("Truck");
		waitFor(RaiCarDetail_Fr.class);
		click(R.id.rai_nextBt);
		assertEquals("Please enter Vehicle plate number", ShadowToast.getTextOfLatestToast());
		type(R.id.edt_vehicle_plateNum, "NY 4KD-221");
		// Spinner positions 1, 2 and 3 are make, model and colour; the stored car_info below names
		// the chosen items.
		select(R.id.carMake_spinner, 1);
		select(R.id.carModel_spinner, 2);
		select(R.id.carColor_spinner, 3);
		click(R.id.rai_nextBt);
		waitFor(RaiLocation_Fr.class);
		// back shows the saved vehicle again
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(RaiCarDetail_Fr.class);
		AppRun.until(() -> true);
		// Back must restore all three spinner selections, compared as the single string "1 2 3".
		assertEquals("1 2 3", ((Spinner) main.findViewById(R.id.carMake_spinner)).getSelectedItemPosition() + " "
				+ ((Spinner) main.findViewById(R.id.carModel_spinner)).getSelectedItemPosition() + " "
				+ ((Spinner) main.findViewById(R.id.carColor_spinner)).getSelectedItemPosition());
		click(R.id.rai_nextBt);
		waitFor(RaiLocation_Fr.class);
		// no fix from the device: the city centre is used
		assertTrue(AppRun.until(() -> pin() != null && pin().getPosition().equals(new LatLng(41.0341, -73.7631))));
		click(R.id.rai_nextBt);
		waitFor(RaiAddNotes_Fr.class);
		// New report returns to the category list, so the next form starts from tapRow straight
		// away.
		submit("Rusty pickup, no plates renewed").findViewById(R.id.rai_new_report).performClick();
		String page = stored("Rusty pickup, no plates renewed").getString("page");
		assertTrue(page, page.contains("Location: 41.0341,-73.7631"));
		assertTrue(page, page.contains("car_info: {\"plate_number\":\"NY 4KD-221\",\"make\":\"Toyota\",\"model\":\"Pickup\",\"color\":\"Red\"}"));

		tapRow("Building Inspection");
		tapRow("Plumbing");
		waitFor(RaiInspection_Fr.class);
		// am_RB picks a morning time, which the pattern below accepts as any hours:minutes AM.
		click(R.id.am_RB);
		type(R.id.Permit_numEdt, "BP-2291");
		select(R.id.permitType_spinner, 2);
		select(R.id.inspCode_spinner, 3);
		type(R.id.Street_Edt, "River Road");
		type(R.id.Cross_Edt, "Main Street");
		click(R.id.rai_nextBt);
		waitFor(RaiAddNotes_Fr.class);
		submit("Final plumbing inspection please").findViewById(R.id.rai_new_report).performClick();
		page = stored("Final plumbing inspection please").getString("page");
		assertTrue(page, Pattern.compile("inspection_info: \\{\"TimeString\":\"\\d+:\\d+ AM\",\"permitno\":\"BP-2291\",\"permitType\":\"Plumbing\","
				+ "\"inspectionCode\":\"Final\",\"street\":\"River Road\",\"cross\":\"Main Street\"}").matcher(page).find());

		tapRow("Streetlight Out");
		waitFor(RaiLocation_Fr.class);
		type(R.id.Pole_numEdt, "RT-0417");
		// img_mapClicker starts Tap_Drag_MAP_Act; peekNextStartedActivity reads that intent
		// without removing it, so it can be used to deliver the result later.
		click(R.id.img_mapClicker);
		Intent pick = shadowOf(main).peekNextStartedActivity();
		Tap_Drag_MAP_Act picker = AppRun.next(main, Tap_Drag_MAP_Act.class);
		// Clicking the map chooses the point, and the picker's button finishes it with a result.
		find(picker.getWindow().getDecorView(), MapView.class).getMap().performMapClick(new LatLng(41.0322, -73.7655));
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		// The picker's result code and intent are handed back to main by hand, so the location
		// screen receives the chosen point.
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(AppRun.until(() -> pin() != null && pin().getPosition().equals(new LatLng(41.0322, -73.7655))));
		click(R.id.rai_nextBt);
		waitFor(RaiAddNotes_Fr.class);
		Dialog done = submit("Streetlight flickers all night");
		assertEquals("Thank you. The streetlight crew has your pole number.", text(done, R.id.message_Title));
		page = stored("Streetlight flickers all night").getString("page");
		assertTrue(page, page.contains("Location: 41.0322,-73.7655"));
		assertTrue(page, page.contains("light_pole_info: {\"pole_number\":\"RT-0417\"}"));
	}

	@Test
	public void offlineOrFailedSubmitKeepsTheReportForTryAgain() throws Exception {
		openSection();
		stayAnonymous();
		tapRow("Graffiti");
		press(ShadowAlertDialog.getLatestAlertDialog(), "Continue");
		waitFor(RaiAddNotes_Fr.class);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, submit is refused with the no-internet toast and no result
		// dialog opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(R.id.edt_addNotes, "Tags on the library wall");
		click(R.id.rai_submitBt);
		assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(null, resultDialog());

		// The saved network info is restored so the next submit goes online.
		shadowOf(cm).setActiveNetworkInfo(network);
		String api = Utils.RAI_API;
		Dialog failed;
		// RAI_API is reset in finally so later tests reach the real endpoint even if the submit
		// fails.
		try {
			Utils.RAI_API = "http://127.0.0.1:1/rai"; // the server cannot be reached
			failed = submit("Tags on the library wall");
		} finally {
			Utils.RAI_API = api;
		}
		// Title, body and both button labels are joined and checked at once.
		assertEquals("Alert! Your report has not been completed. Close Try again!", text(failed, R.id.message_Title) + " "
				+ text(failed, R.id.message_body) + " " + text(failed, R.id.rai_cancel_Bt) + " " + text(failed, R.id.rai_new_report));
		// Try again resubmits the kept report; a new result dialog, not the failed one, must then
		// show success.
		failed.findViewById(R.id.rai_new_report).performClick();
		assertTrue(AppRun.until(() -> resultDialog() != null && resultDialog() != failed));
		assertEquals("Thank you. The clean-up crew will remove it.", text(resultDialog(), R.id.message_Title));
		JSONObject report = stored("Tags on the library wall");
		assertEquals("Graffiti", report.getString("issue_type"));
		assertEquals("", report.getString("subcategory"));
	}
}
