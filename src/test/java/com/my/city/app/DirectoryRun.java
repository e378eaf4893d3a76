package com.my.city.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;
import com.prinotor.gg.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Test helper for the places and business screens: starts Riverton and finds and taps views. */
final class DirectoryRun {
	static final String RIVERTON = "381ab417226c66cc3b326d75b0f0f87c";

	private DirectoryRun() {
	}

	/** A first start: no saved settings (the preferences object outlives a test), then launch(). */
	static MainActivity start() {
		AppRun.newProcess("").removePreference();
		return launch();
	}

	/** Starts the app as the launcher does, with Riverton saved, and waits for the home screen. */
	static MainActivity launch() {
		UILApplication.currentLocation = null;
		BusinessFragment.isMap = false;
		BusinessFragment.setCurrChildListener(null);
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).saveCityId(RIVERTON);
		Preview_Class_Act preview = Robolectric.buildActivity(Preview_Class_Act.class).setup().get();
		MainActivity main = AppRun.next(preview, MainActivity.class);
		assertTrue(AppRun.until(() -> content(main) instanceof HomeFragment));
		return main;
	}

	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the content frame shows a fragment of the type and returns it. */
	static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
		assertTrue("expected " + type.getSimpleName() + " but was " + content(main),
				AppRun.until(() -> type.isInstance(content(main)) && content(main).getView() != null));
		return type.cast(content(main));
	}

	/** Taps the home tile of that name. */
	static void tapTile(MainActivity main, String name) {
		View label = find(main.findViewById(R.id.circle_list), v -> v instanceof TextView && name.equals(text(v)));
		((View) label.getParent()).performClick();
		AppRun.until(() -> !(content(main) instanceof HomeFragment));
	}

	/** First visible view under root (depth first, hidden subtrees skipped) that matches. */
	static View find(View root, Predicate<View> match) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (match.test(root)) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null) return found;
			}
		}
		return null;
	}

	static View byId(View root, int id) {
		return find(root, v -> v.getId() == id);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Builds the list row at adapter position (headers counted) and taps it as the list does. */
	static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Runs the main looper for half a second (delayed posts of taps). */
	static void settle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** The device reports a fix at that point. */
	static void locate(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** Opens Businesses, taps the category in the grid and returns the business screen. */
	static View openCategory(MainActivity main, String category) {
		tapTile(main, "Businesses");
		return tapCategory(main, category);
	}

	/** Taps the category in the shown Businesses grid and returns the business screen. */
	static View tapCategory(MainActivity main, String category) {
		View common = shown(main, CommonFragment.class).getView();
		assertTrue(AppRun.until(() -> find(common, v -> v instanceof GridView && find(v, c -> c instanceof TextView) != null) != null));
		GridView grid = (GridView) find(common, v -> v instanceof GridView);
		View cell = find(grid, v -> v instanceof TextView && text(v).equals(category));
		while (cell.getParent() != grid) cell = (View) cell.getParent();
		int position = grid.indexOfChild(cell);
		grid.performItemClick(cell, position, position);
		settle();
		return shown(main, BusinessFragment.class).getView();
	}

	/** The list (of those the pager's pages hold) that shows a row with that title. */
	static ListView listShowing(View screen, int titleId, String title) {
		Predicate<View> list = v -> v instanceof ListView && find(v, t -> t.getId() == titleId && text(t).equals(title)) != null;
		assertTrue(AppRun.until(() -> find(screen, list) != null));
		return (ListView) find(screen, list);
	}

	/** The titles of all rows of a list with one header row. */
	static List<String> titles(ListView list, int titleId) {
		List<String> titles = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			titles.add(text(list.getAdapter().getView(i, null, list).findViewById(titleId)));
		return titles;
	}

	static Intent nextIntent(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	/** Waits until what is queued on AsyncTask's serial executor has run and the main looper is idle. */
	static void tasksDone() {
		backgroundDone();
		assertTrue(AppRun.until(() -> shadowOf(Looper.getMainLooper()).isIdle()));
	}

	/**
	 * Waits, with the main looper held, until what is queued on AsyncTask's serial executor has run: a task that
	 * refills a list's rows in the background has then ended before the list lays out again.
	 */
	static void backgroundDone() {
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		try {
			assertTrue(queued.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The map view was paused and destroyed (the stand-in keeps that state). */
	static boolean released(MapView map) {
		return !(boolean) ReflectionHelpers.getField(map, "mResumed") && (boolean) ReflectionHelpers.getField(map, "mDestroyed");
	}
}
