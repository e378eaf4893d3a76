/*
 * Runs one home-screen check per parameter row, each giving a city id, the home fragment class
 * expected, weather texts, whether those texts should be visible, and tile labels. The main test
 * starts that city's home, checks the fragment class, that every tile label appears and that each
 * weather text is present exactly when it should be, flings the type-4 dock where there is one,
 * then taps the first tile and checks the action bar title. The second test adds a web menu entry
 * on the server for the row's city, taps it and checks that the device id is added to its URL,
 * deleting the entry afterwards.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each dashboard type (1-5; the union city has show_weather_info "no") has its own home fragment, tile layout, tile click code and weather code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreensTest {

	/**
	 * The name pattern puts the row index and the expected home fragment class into each test
	 * name.
	 */
	@Parameters(name = "{index} {1}")
	public static Collection<Object[]> cities() {
		return Arrays.asList(new Object[][] {
				{ StartRun.RIVERTON, HomeFragment.class, w("Riverton", "68°"), true, new String[] { "News", "Places", "Businesses" } },
				{ "ada4a50996ad0d734e6701d6fac0f0f1", HomeVerticalFragment.class, w("Lakeside", "54°", "Today"), true, new String[] { "Lake News", "Beaches", "Town Hall" } },
				{ "29e9583e4a0a50657d4e076b6bbe0584", HomeHorizontalFragment.class, w("Hillcrest", "41°"), true, new String[] { "City News", "Businesses" } },
				{ "cc94c62bc72f8fa2d582952f62ee7887", HomeFourFragment.class, w("Bayport", "63°"), true, new String[] { "Harbor News", "Waterfront", "Seafood" } },
				{ "b298cd0fbdfaeebd2b0f9cdd127bf3cf", HomeFiveFragment.class, w(), true, new String[] { "Town News", "Events" } },
				{ StartRun.UNION, HomeFragment.class, w("Union Local 25"), false, new String[] { "Union News" } } });
	}

	/**
	 * Varargs wrapper so each row can list its weather texts inline; w() with no arguments gives
	 * an empty array, so that row checks no weather text.
	 */
	private static String[] w(String... texts) {
		return texts;
	}

	private final String city;
	private final Class<?> home;
	private final String[] weather;
	private final boolean weatherShown;
	private final String[] tiles;

	public HomeScreensTest(String city, Class<?> home, String[] weather, boolean weatherShown, String[] tiles) {
		this.city = city;
		this.home = home;
		this.weather = weather;
		this.weatherShown = weatherShown;
		this.tiles = tiles;
	}

	@Test
	public void homeShowsTheTilesAndWeatherAndTheFirstTileOpensItsSection() throws Exception {
		MainActivity main = StartRun.home(city);
		assertEquals(home, StartRun.screen(main).getClass());
		List<String> shown = StartRun.texts(StartRun.screen(main).getView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(tiles)));
		// For rows with weatherShown false, such as the union city, every listed text must be
		// absent.
		for (String w : weather) assertEquals(shown.toString(), weatherShown, shown.contains(w));
		if (StartRun.screen(main) instanceof HomeFourFragment) flingDock((HomeFourFragment) StartRun.screen(main));

		// Only tiles[0] is tapped, so each row lists first a tile that opens a section.
		StartRun.tap(StartRun.find(StartRun.screen(main).getView(), tiles[0]));
		// a section opens on its category list (more than 3 categories) or straight on its pages
		assertTrue(AppRun.until(() -> StartRun.screen(main) instanceof CategoryViewerFragment || StartRun.screen(main) instanceof CommonFragment));
		assertEquals(tiles[0], ((TextView) main.findViewById(R.id.actionbar_tv_title)).getText().toString());
	}

	/** Flings the type-4 dock (two pages) forward past its last page, then back, which shows its first page again. */
	private static void flingDock(HomeFourFragment four) {
		HorizontalScrollView dock = four.getView().findViewById(R.id.horizontalScrollView1);
		// The dock's content must hold exactly two children, one per page.
		assertEquals(2, ((ViewGroup) dock.getChildAt(0)).getChildCount());
		// Three forward flings on a two-page dock run past its end; the scroll must still be off
		// zero afterwards.
		for (int i = 0; i < 3; i++) fling(four, dock, -1);
		assertTrue(dock.getScrollX() > 0);
		fling(four, dock, 1);
		assertEquals(0, dock.getScrollX());
	}

	/** A quick 100 px swipe across the dock (direction -1: to the left, to the next page). */
	private static void fling(HomeFourFragment four, View dock, int direction) {
		long t = SystemClock.uptimeMillis();
		// The swipe starts at the dock's centre and moves 50 then 100 px in the given direction
		// within 20 ms, which makes it a quick fling rather than a slow drag.
		float x = dock.getWidth() / 2f, y = dock.getHeight() / 2f;
		four.onTouch(dock, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		four.onTouch(dock, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + direction * 50, y, 0));
		four.onTouch(dock, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + direction * 100, y, 0));
		// the frames of the smooth scroll (a frame's drawing moves the scroll view on)
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			dock.computeScroll();
		}
	}

	@Test
	public void webTileThatNeedsTheDeviceIdGetsItAsAQueryParameter() throws Exception {
		// The record is added for this row's city only; device_id_needed "yes" is what the
		// assertion below expects to become a device_id query parameter.
		StartRun.post("admin/add_record", "city_id", city, "table_name", "menu", "record", "{\"menu_item_id\": \"990\", \"menu_item_name\": \"Permits\", "
				+ "\"menu_item_sort_order\": \"0\", \"menu_item_type\": \"html\", \"menu_item_icon\": \"files/img/icon_web.png\", "
				+ "\"menu_item_url\": \"files/pages/pay-bill.html?account=7\", \"device_id_needed\": \"yes\"}");
		// The finally block deletes record 990 even when the tap or the assertion fails, so later
		// rows and runs do not see an extra Permits tile.
		try {
			MainActivity main = StartRun.home(city);
			StartRun.tap(StartRun.find(StartRun.screen(main).getView(), "Permits"));
			// The existing query is kept and device_id is joined with &, giving
			// ...pay-bill.html?account=7&device_id= followed by the device id.
			assertEquals(Utils.SERVER_URL + "files/pages/pay-bill.html?account=7&device_id=" + Constants.android_DeviceId,
					shadowOf(main).getNextStartedActivity().getStringExtra("param_URL"));
		} finally {
			StartRun.post("admin/add_record", "city_id", city, "table_name", "menu", "delete_ids", "990");
		}
	}
}
