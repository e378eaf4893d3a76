/*
 * Robolectric tests of the business directory: the order of the category list, search with its
 * result counter, paging of a long search, map markers and their info window, the detail screen's
 * actions, and the release of maps and kept views when screens or the activity go away. Each test
 * starts the app, may edit the city database directly so that the screens read the changed rows,
 * opens a screen, and then waits with AppRun.until or the DirectoryRun helpers for the
 * asynchronous loads before asserting.
 */
package com.my.city.app;

import static com.my.city.app.DirectoryRun.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.BusinessPagerFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.prinotor.gg.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	/** Searches the page of that list for the name and returns the counter's text once the search has shown it. */
	private static String search(View screen, ListView list, String name) {
		// The counter sits two parents above the list, in the page layout. Hiding it first means
		// the wait below only passes once this search has shown it again, not on the previous
		// search's counter.
		View counter = ((View) list.getParent().getParent()).findViewById(R.id.tv_listCounter);
		counter.setVisibility(View.GONE);
		TextView bar = (TextView) byId(screen, R.id.tv_business_searchbar);
		bar.setText(name);
		// Triggers the same editor action as the keyboard's search key.
		bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		backgroundDone();
		// AppRun.until runs the main looper in 100 ms slices, for at most 20 s, until the counter
		// is visible again.
		assertTrue(AppRun.until(() -> counter.getVisibility() == View.VISIBLE));
		return text(counter);
	}

	/** The business rows of the local database get these coordinates. */
	private static void moveBusiness(String businessId, String latitude, String longitude) {
		// The values are bound arguments, so passing "" stores empty coordinates. The tests use
		// this to leave a business without a location.
		UILApplication.application.dbHelper.getWritableDatabase().execSQL(
				"UPDATE business SET latitude = ?, longitude = ? WHERE business_id = ?", new Object[] { latitude, longitude, businessId });
	}

	@Test
	public void directoryListsFlaggedFirstThenNearestAndSearchesByName() {
		MainActivity main = start();
		// Distances in the list are measured from this point; for Sal's Pizza that gives 0.77 mi
		// below.
		locate(41.0298, -73.7702);
		View screen = openCategory(main, "Restaurants");
		ListView list = listShowing(screen, R.id.busi_title, "Main Street Diner");
		// The expected order is the flagged business first, then the rest by distance from the
		// located point.
		assertEquals(asList("Main Street Diner", "Sal's Pizza", "Elm Street Grill", "Corner Cafe"), titles(list, R.id.busi_title));
		// Row index 2 of the adapter is Sal's Pizza, which has the new and local-deal badges but
		// no featured-deal one.
		View pizza = list.getAdapter().getView(2, null, list);
		assertNotNull(byId(pizza, R.id.busi_bt_new));
		assertNotNull(byId(pizza, R.id.busi_bt_localDeals));
		assertNull(byId(pizza, R.id.busi_bt_featuredDeals));
		assertEquals("0.77 mi", text(byId(pizza, R.id.busi_distance)));
		// the Grill has no hours: its row, reused for the Diner, shows the Diner's
		assertNotNull(byId(list.getAdapter().getView(1, list.getAdapter().getView(3, null, list), list), R.id.busi_timming));

		// A lower-case query matches "Elm Street Grill", so the search does not depend on case;
		// the apostrophe in "sal's" must also match.
		assertEquals("1 business found", search(screen, list, "grill"));
		assertEquals(asList("Elm Street Grill"), titles(list, R.id.busi_title));
		assertEquals("1 business found", search(screen, list, "sal's"));
		assertEquals(asList("Sal's Pizza"), titles(list, R.id.busi_title));
		TextView bar = (TextView) byId(screen, R.id.tv_business_searchbar);
		// An ACTION_UP at the middle of the right compound padding, where the bar's trailing
		// drawable is drawn, clears the query.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - bar.getCompoundPaddingRight() / 2f, bar.getHeight() / 2f, 0));
		assertEquals("", text(bar));

		((ViewPager) byId(screen, R.id.business_pager)).setCurrentItem(2);
		// After switching to the third page, its list is loaded in the background and then laid
		// out before it is read.
		backgroundDone();
		settle();
		ListView deals = listShowing(screen, R.id.busi_title, "Riverton Hardware");
		assertEquals("1 business found", search(screen, deals, "pizza"));
		assertEquals(asList("Sal's Pizza"), titles(deals, R.id.busi_title));
		View page = (View) deals.getParent().getParent();
		// With the map shown, each later search must also replace the markers: "hardware" leaves
		// one marker at 41.0299, "sal's" one at 41.0370.
		byId(page, R.id.iv_busi_mapView).performClick();
		assertEquals("0 business found", search(screen, deals, "sushi"));
		assertEquals("1 business found", search(screen, deals, "hardware"));
		GoogleMap map = ((MapView) byId(page, R.id.map)).getMap();
		assertTrue(AppRun.until(() -> map.getMarkers().size() == 1));
		assertEquals(41.0299, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals("1 business found", search(screen, deals, "sal's"));
		// Markers are refreshed asynchronously, so the test waits until the count and the new
		// position both hold.
		assertTrue(AppRun.until(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 41.0370));
	}

	@Test
	public void localDealSearchPagesWithinItsTermAndLoadsMarkersOfBusinessesWithoutCoordinates() {
		MainActivity main = start();
		// 55 more local deals: copies of the hardware store
		SQLiteDatabase db = UILApplication.application.dbHelper.getWritableDatabase();
		ContentValues row = new ContentValues();
		// The hardware store's row is copied as a template for the extra deals.
		try (Cursor hardware = db.rawQuery("SELECT * FROM business WHERE business_id = '1404'", null)) {
			hardware.moveToFirst();
			DatabaseUtils.cursorRowToContentValues(hardware, row);
		}
		// Dropping Id lets each insert get its own row id instead of repeating the copied one.
		row.remove("Id");
		for (int i = 1; i <= 55; i++) {
			// Ids 1901 to 1955 and names "Deal Shop 1" to "Deal Shop 55"; none of the city's own
			// deals contains "deal shop".
			row.put("business_id", String.valueOf(1900 + i));
			row.put("business_name", "Deal Shop " + i);
			db.insert("business", null, row);
		}
		View screen = openCategory(main, "Local Deals");
		ListView deals = listShowing(screen, R.id.busi_title, "Riverton Hardware");
		// The first page of the search stops at 50 of the 55 matches.
		assertEquals("50 business found", search(screen, deals, "deal shop"));
		// the list scrolled to its end loads the rest of the search
		View counter = ((View) deals.getParent().getParent()).findViewById(R.id.tv_listCounter);
		((LoadMoreListView.OnLoadMoreListener) ReflectionHelpers.getField(deals, "onLoadMoreListener")).onLoadMore();
		settle();
		backgroundDone();
		// The counter changes only after the next page arrives: 50 + 5 gives 55.
		assertTrue(AppRun.until(() -> !text(counter).equals("50 business found")));
		assertEquals("55 business found", text(counter));

		// found businesses without coordinates: the task loading their markers ends without failing
		moveBusiness("1402", "", "");
		// Sal's Pizza (1402) now has empty coordinates, so the marker task for this search meets a
		// business without a location.
		assertEquals("1 business found", search(screen, deals, "sal's"));
		// The Local Deals pager fragment is picked by its category name; get() throws when none is
		// attached.
		Fragment page = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BusinessPagerFragment
				&& ((BusinessPagerFragment) f).category.getCategory_name().equals("Local Deals")).findFirst().get();
		// The field is read right after the search, before tasksDone runs the queued tasks, so the
		// same task is checked afterwards.
		AsyncTask<?, ?, ?> markers = ReflectionHelpers.getField(page, "loadMarkerData");
		tasksDone();
		assertFalse(markers.isCancelled());
	}

	@Test
	public void sideMenuBusinessesTakesALatePictureAndAPageSwipedToFromLocalDealsOpensItsOwnBusiness() {
		MainActivity main = start();
		// Businesses from the side menu, a category, Back, Back home: the picture arrives after the screens left
		CountDownLatch slowNetwork = new CountDownLatch(1);
		// Picasso's shared instance is replaced with one whose downloads block on the latch, so
		// the dashboard picture only arrives after the user has left both business screens.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(main).downloader(new UrlConnectionDownloader(main) {
			@Override
			public Response load(Uri uri, int networkPolicy) throws IOException {
				try {
					slowNetwork.await();
				} catch (InterruptedException e) {
					// load may only throw IOException, so the interruption is wrapped in one.
					throw new IOException(e);
				}
				return super.load(uri, networkPolicy);
			}
		}).build());
		StartRun.tap(main.findViewById(R.id.actionbar_right_slider));
		StartRun.tap(StartRun.find(main.findViewById(R.id.drawer_list), "Businesses"));
		tapCategory(main, "Local Deals");
		back(main);
		shown(main, CommonFragment.class);
		back(main);
		shown(main, HomeFragment.class);
		slowNetwork.countDown();
		// The kept dashboard view still receives the late picture as its background.
		assertTrue(AppRun.until(() -> CommonFragment.v.getBackground() instanceof BitmapDrawable));

		View screen = openCategory(main, "Local Deals");
		((ViewPager) byId(screen, R.id.business_pager)).setCurrentItem(0);
		backgroundDone();
		settle();
		ListView list = listShowing(screen, R.id.busi_title, "Main Street Diner");
		// The map button of row 1, Main Street Diner, opens the map screen with that business's
		// marker first.
		byId(list.getAdapter().getView(1, null, list), R.id.busi_map).performClick();
		GoogleMap map = ((MapView) byId(shown(main, BusinessMapFragment.class).getView(), R.id.map)).getMap();
		assertEquals("Main Street Diner", map.getMarkers().get(0).getTitle());

		back(main);
		screen = shown(main, BusinessFragment.class).getView();
		((ViewPager) byId(screen, R.id.business_pager)).setCurrentItem(0);
		backgroundDone();
		settle();
		list = listShowing(screen, R.id.busi_title, "Main Street Diner");
		list.getAdapter().getView(1, null, list).performClick();
		View detail = shown(main, BusinessDetailFragment.class).getView();
		assertTrue(AppRun.until(() -> "Main Street Diner".equals(text(detail.findViewById(R.id.busi_title)))));
		back(main);
		View back = shown(main, BusinessFragment.class).getView();
		// Coming back from the detail screen keeps the pager on the page the detail was opened
		// from.
		assertEquals(0, ((ViewPager) byId(back, R.id.business_pager)).getCurrentItem());

		// the activity is destroyed: the view tree kept for the business screen goes with it
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
		// The controller is taken from the shadow so that the real lifecycle runs through destroy;
		// afterwards the static view of the business screen is null.
		controller.pause().stop().destroy();
		assertNull(BusinessFragment.v);
	}

	private static void back(MainActivity main) {
		// Only the key-down event is sent, and it goes straight to the activity's onKeyDown.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Presses and lifts a finger on the view inside the map's info window. */
	private static void touch(View window, int id) {
		View target = window.findViewById(id);
		float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
		// Adds each ancestor's offset up to the window, turning the target's centre into window
		// coordinates; the target must be a descendant of window.
		for (View v = target; v != window; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		// A down then an up at the same point make the tap that the info window's touch handling
		// expects.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		settle();
	}

	@Test
	public void mapShowsBusinessMarkersWhoseInfoWindowCallsLinksFavouritesAndOpens() {
		MainActivity main = start();
		View screen = openCategory(main, "Restaurants");
		View page = (View) listShowing(screen, R.id.busi_title, "Main Street Diner").getParent().getParent();
		byId(page, R.id.iv_busi_mapView).performClick();
		GoogleMap map = ((MapView) byId(page, R.id.map)).getMap();
		// All four restaurants get markers; they are added asynchronously, hence the wait.
		assertTrue(AppRun.until(() -> map.getMarkers().size() == 4));
		// The Diner's marker is found by its exact latitude, since marker order is not asserted.
		Marker diner = map.getMarkers().stream().filter(m -> m.getPosition().latitude == 41.0344).findFirst().get();
		View window = map.performMarkerClick(diner);
		assertEquals("Main Street Diner", text(window.findViewById(R.id.marker_info_title)));
		assertEquals("45 Main Street, Riverton, NY", text(window.findViewById(R.id.marker_info_addr)));

		touch(window, R.id.marker_info_call);
		assertEquals("tel:914-555-0201", nextIntent(main).getDataString());
		touch(window, R.id.marker_info_website);
		assertTrue(nextIntent(main).getStringExtra("param_URL").endsWith("files/pages/diner.html"));
		touch(window, R.id.marker_info_direction);
		// Directions use the navigation URI built from the business's latitude and longitude.
		assertEquals("google.navigation:q=41.0344,-73.7627", nextIntent(main).getDataString());
		touch(window, R.id.marker_info_favorite);
		assertEquals("Added to your favorites.", ShadowToast.getTextOfLatestToast());
		touch(window, R.id.marker_info_title);
		View detail = shown(main, BusinessDetailFragment.class).getView();
		assertTrue(AppRun.until(() -> "Main Street Diner".equals(text(detail.findViewById(R.id.busi_title)))));
	}

	@Test
	public void detailCallsLinksSharesMapsShowsHoursChecksInAndPunches() {
		MainActivity main = start();
		// The Corner Cafe (1405) loses its coordinates for the map check below, and the Diner is
		// flagged to need the device id in its custom link.
		moveBusiness("1405", "", "");
		UILApplication.application.dbHelper.getWritableDatabase().execSQL(
				"UPDATE business SET business_custom_url_device_id_needed = 'yes' WHERE business_id = '1401'");
		ListView list = listShowing(openCategory(main, "Restaurants"), R.id.busi_title, "Main Street Diner");
		list.getAdapter().getView(1, null, list).performClick();
		View detail = shown(main, BusinessDetailFragment.class).getView();
		assertTrue(AppRun.until(() -> "Main Street Diner".equals(text(detail.findViewById(R.id.busi_title)))));

		byId(detail, R.id.busi_call_bt).performClick();
		assertEquals("tel:914-555-0201", nextIntent(main).getDataString());
		byId(detail, R.id.busi_tv_website).performClick();
		assertTrue(nextIntent(main).getStringExtra("param_URL").endsWith("files/pages/diner.html"));
		TextView custom = (TextView) byId(detail, R.id.busi_restra_bt);
		assertEquals("See the menu", text(custom));
		custom.performClick();
		Intent external = nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		// With that flag the custom link opens outside the app with device_id appended as a query
		// parameter.
		assertTrue(external.getDataString().endsWith("files/pages/diner.html?device_id=" + Constants.android_DeviceId));
		byId(detail, R.id.busi_tv_share).performClick();
		// Sharing goes through a chooser, so the share intent itself is its EXTRA_INTENT.
		Intent share = nextIntent(main).getParcelableExtra(Intent.EXTRA_INTENT);
		String shared = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the name, the HTML description as stored, and ends with the image
		// URL.
		assertTrue(shared, shared.startsWith("Main Street Diner\n<p>Breakfast all day since 1952.</p>\n")
				&& shared.endsWith("files/img/biz_diner.jpg"));
		byId(detail, R.id.busi_direction).performClick();
		assertEquals("google.navigation:q=41.0344,-73.7627", nextIntent(main).getDataString());

		byId(detail, R.id.busi_openHours).performClick();
		String week = text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message));
		// The hours dialog lists the week starting on Sunday, one day per line.
		assertTrue(week, week.startsWith("SUNDAY: 8:00 AM - 2:00 PM\nMONDAY: 6:00 AM - 9:00 PM"));

		byId(detail, R.id.tv_busi_CheckIn).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		((TextView) contact.findViewById(R.id.edt_firstName)).setText("Ann");
		((TextView) contact.findViewById(R.id.edt_lastName)).setText("Lee");
		((TextView) contact.findViewById(R.id.edt_email)).setText("ann@example.com");
		contact.findViewById(R.id.rai_login_submit).performClick();
		assertEquals("You are checked in.", ShadowToast.getTextOfLatestToast());
		// A successful check-in also stores the contact as the saved credential.
		assertTrue(AppPreference.getInstance(main).haveCredential());

		byId(detail, R.id.punch_now).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The punch only happens after the confirmation dialog's positive button, and the toast
		// reports the running total.
		assertEquals("Punched! Total punches: 1", ShadowToast.getTextOfLatestToast());

		// the Cafe has no coordinates: its map shows the city, not the business before it
		MapView detailMap = (MapView) byId(detail, R.id.map);
		while (!"Corner Cafe".equals(text(detail.findViewById(R.id.busi_title))))
			byId(detail, R.id.busi_iv_next).performClick();
		// The tolerance 1e-6 allows for the float conversion of the marker position.
		assertEquals(41.0341, detailMap.getMap().getMarkers().get(0).getPosition().latitude, 1e-6);
		while (!"Main Street Diner".equals(text(detail.findViewById(R.id.busi_title))))
			byId(detail, R.id.busi_iv_prev).performClick();

		byId(detail, R.id.busi_map).performClick();
		View mapScreen = shown(main, BusinessMapFragment.class).getView();
		// Opening the full map from the detail releases the detail's own map view.
		assertTrue(released(detailMap));
		GoogleMap map = ((MapView) byId(mapScreen, R.id.map)).getMap();
		assertEquals("Main Street Diner", map.getMarkers().get(0).getTitle());
		// The map screen opens at zoom 10 on the chosen business; next moves the marker and the
		// camera to Sal's Pizza.
		assertEquals(10f, map.getCameraPosition().zoom, 0);
		byId(mapScreen, R.id.busi_map_next).performClick();
		assertEquals("Sal's Pizza", map.getMarkers().get(0).getTitle());
		assertEquals(41.0370, map.getCameraPosition().target.latitude, 1e-6);
		MapView mapView = (MapView) byId(mapScreen, R.id.map);
		back(main);
		shown(main, BusinessFragment.class);
		// Going back from the map screen releases its map view as well.
		assertTrue(released(mapView));
	}
}
