/*
 * Tests the Places section through DirectoryRun helpers: the list rows' call, website, direction
 * and map buttons, the place detail with its prev and next navigation and gallery, and the map
 * screen with its KML layer and markers. The map test edits the cached KML file to show that a
 * later visit reads the cache, and blocks AsyncTask's serial executor with a semaphore to keep a
 * KML load open while the user moves on to the next place.
 */
package com.my.city.app;

import static com.my.city.app.DirectoryRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.adapter.PlaceAdapter;
import com.my.city.app.adapter.PlaceAdapter_4;
import com.my.city.app.common.CommonFragment;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * Looks in the shown CommonFragment for the list whose place_tv_title rows include that place,
	 * since the section can hold more than one list.
	 */
	private static ListView listOf(MainActivity main, String place) {
		return listShowing(shown(main, CommonFragment.class).getView(), R.id.place_tv_title, place);
	}

	/**
	 * The lists carry headers or footers, so their adapter is a HeaderViewListAdapter and the
	 * place adapter is the one it wraps.
	 */
	private static Object adapterOf(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void placeListRowButtonsAndDetailWithPrevNextAndGallery() {
		MainActivity main = start();
		tapTile(main, "Places");
		// The museum's list uses PlaceAdapter_4 and the park's list PlaceAdapter, so both row
		// layouts are covered.
		assertTrue(adapterOf(listOf(main, "Riverton History Museum")) instanceof PlaceAdapter_4);
		byId(listOf(main, "Riverton History Museum").getChildAt(1), R.id.place_tv_call).performClick();
		assertEquals("tel:914-555-0160", nextIntent(main).getDataString());
		ListView list = listOf(main, "Riverside Park");
		assertTrue(adapterOf(list) instanceof PlaceAdapter);
		View row = list.getChildAt(1);
		assertEquals("200 River Road", text(byId(row, R.id.place_tv_address)));
		assertEquals("6:00 AM - 9:00 PM", text(byId(row, R.id.place_tv_weekdays)));
		byId(row, R.id.place_tv_call).performClick();
		assertEquals("tel:914-555-0150", nextIntent(main).getDataString());
		byId(row, R.id.place_tv_website).performClick();
		assertTrue(nextIntent(main).getStringExtra("param_URL").endsWith("files/pages/riverton-about.html"));
		byId(row, R.id.place_tv_direction).performClick();
		// Directions are sent as a google.navigation URI holding the place's latitude and
		// longitude.
		assertEquals("google.navigation:q=41.0301,-73.7698", nextIntent(main).getDataString());

		// Opens the detail of the same row, at position 1.
		tapRow(list, 1);
		View detail = shown(main, PlaceDetailFragment.class).getView();
		assertEquals("Riverside Park", text(byId(detail, R.id.place_tv_title)));
		assertEquals("200 River Road", text(byId(detail, R.id.place_tv_address)));
		// The detail adds weekend hours to the weekday hours the row showed.
		assertEquals("7:00 AM - 10:00 PM", text(byId(detail, R.id.place_tv_weekend)));
		WebView description = (WebView) find(detail, v -> v instanceof WebView);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Thirty acres along the river"));
		byId(detail, R.id.place_tv_call).performClick();
		assertEquals("tel:914-555-0150", nextIntent(main).getDataString());
		byId(detail, R.id.place_tv_direction).performClick();
		assertEquals("google.navigation:q=41.0301,-73.7698", nextIntent(main).getDataString());
		byId(detail, R.id.place_img_shadow).performClick();
		Intent gallery = nextIntent(main);
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getStringArrayExtra("IMG_URLS").length);

		// Riverside Park is first in its list, so its detail has no prev view at all; Oak Hill
		// Trail, the last, has neither a next view nor a call view.
		assertNull(byId(detail, R.id.place_iv_prev));
		byId(detail, R.id.place_iv_next).performClick();
		assertEquals("Oak Hill Trail", text(byId(detail, R.id.place_tv_title)));
		assertNull(byId(detail, R.id.place_tv_call));
		assertNull(byId(detail, R.id.place_iv_next));
		byId(detail, R.id.place_iv_prev).performClick();
		assertEquals("Riverside Park", text(byId(detail, R.id.place_tv_title)));
	}

	@Test
	public void placeMapDrawsKmlOnceFromCacheAndMarkerOrAlert() throws Exception {
		MainActivity main = start();
		tapTile(main, "Places");
		byId(listOf(main, "Riverside Park").getChildAt(1), R.id.place_tv_map).performClick();
		View mapScreen = shown(main, PlaceMapFragment.class).getView();
		MapView mapView = (MapView) byId(mapScreen, R.id.map);
		GoogleMap map = mapView.getMap();
		// Markers and the polyline come from the place's KML, which loads asynchronously, so the
		// marker count is awaited.
		assertTrue(AppRun.until(() -> map.getMarkers().size() == 1));
		assertEquals("Concert stage", map.getMarkers().get(0).getTitle());
		assertEquals(1, map.getPolylines().size());
		// The camera target must be within 0.002 degrees of the park.
		assertEquals(41.030, map.getCameraPosition().target.latitude, 0.002);
		assertEquals(-73.770, map.getCameraPosition().target.longitude, 0.002);
		// The KML is cached as the city id, an underscore and 1301 with a .kml suffix; renaming
		// the marker inside that file lets the later reload prove it came from the cache.
		File cached = new File(PlaceMapFragment.getKmlDirectory(), RIVERTON + "_1301.kml");
		String kml = new String(Files.readAllBytes(cached.toPath()), "UTF-8");
		Files.write(cached.toPath(), kml.replace("Concert stage", "Cached stage").getBytes("UTF-8"));

		// Moving to the next place shows the "Unable to point on Map" alert and leaves the map
		// with no markers.
		byId(mapScreen, R.id.place_map_next).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(find(alert.getWindow().getDecorView(), v -> v instanceof TextView
				&& text(v).equals("Unable to point on Map")));
		assertTrue(map.getMarkers().isEmpty());
		// Going back to the park redraws its marker, now titled from the edited cache file.
		byId(mapScreen, R.id.place_map_prev).performClick();
		assertTrue(AppRun.until(() -> map.getMarkers().size() == 1));
		assertEquals("Cached stage", map.getMarkers().get(0).getTitle());

		// Back with a null key event returns to the place list.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		byId(listOf(main, "Riverton History Museum").getChildAt(1), R.id.place_tv_map).performClick();
		// The earlier map screen's MapView must be released once the museum's map screen opens.
		assertTrue(released(mapView));
		GoogleMap museumMap = ((MapView) byId(shown(main, PlaceMapFragment.class).getView(), R.id.map)).getMap();
		assertEquals("Riverton History Museum", museumMap.getMarkers().get(0).getTitle());
		// The museum's map centres on its point to within 1e-6 degrees, at zoom level 10.
		assertEquals(41.0323, museumMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(10f, museumMap.getCameraPosition().zoom, 0);

		// next while the park's KML is still loading: the trail gets no layer of the park
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The semaphore starts with no permits, so this first task on AsyncTask.SERIAL_EXECUTOR
		// holds up every later serial task, the park's KML load included, until release.
		Semaphore network = new Semaphore(0);
		AsyncTask.SERIAL_EXECUTOR.execute(network::acquireUninterruptibly);
		byId(listOf(main, "Riverside Park").getChildAt(1), R.id.place_tv_map).performClick();
		View parkScreen = shown(main, PlaceMapFragment.class).getView();
		GoogleMap parkMap = ((MapView) byId(parkScreen, R.id.map)).getMap();
		byId(parkScreen, R.id.place_map_next).performClick();
		// Releasing only after next was pressed makes the park's KML finish while the trail is
		// shown; tasksDone is called before checking that the trail's map got no park markers.
		network.release();
		tasksDone();
		assertTrue(parkMap.getMarkers().isEmpty());
	}
}
