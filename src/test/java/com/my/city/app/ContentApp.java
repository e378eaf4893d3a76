package com.my.city.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.beans.Menus;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/** Test helper for the content sections: starts the app on a city and walks its screens as a user does. */
final class ContentApp {

	static final String RIVERTON = "381ab417226c66cc3b326d75b0f0f87c", BAYPORT = "cc94c62bc72f8fa2d582952f62ee7887",
			MAPLEWOOD = "b298cd0fbdfaeebd2b0f9cdd127bf3cf";

	private ContentApp() {
	}

	/**
	 * Starts the launcher with the city saved and waits for the home screen. Tests share one JVM, so the
	 * state a new process would not have (singletons bound to an earlier test's files, open section) is dropped first.
	 */
	static MainActivity start(String cityId) {
		AppRun.newProcess(cityId);
		Preview_Class_Act preview = Robolectric.buildActivity(Preview_Class_Act.class).setup().get();
		MainActivity main = AppRun.next(preview, MainActivity.class);
		AppPreference pref = AppPreference.getInstance(UILApplication.application);
		// Home shows once the database is in; the sync is over when its timestamp is saved (after the records' rebuild).
		if (!AppRun.until(() -> !pref.getDbApi_timestamp().equals("0") && shown(main) != null
				&& shown(main).getClass().getSimpleName().startsWith("Home") && !shown(main).isRemoving()))
			throw new AssertionError("no home screen but " + shown(main));
		return main;
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the side-menu row of that name. */
	static void tapMenu(MainActivity main, String name) {
		ListView drawer = main.findViewById(R.id.drawer_list);
		tapRow(drawer, v -> v.getTag() instanceof Menus && ((Menus) v.getTag()).getmenu_item_name().equals(name));
	}

	/** Taps the side-menu row of that name and waits until a screen of the given type shows. */
	static <T extends Fragment> T openMenu(MainActivity main, String name, Class<T> screen) {
		tapMenu(main, name);
		return waitFor(main, screen);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T waitFor(MainActivity main, Class<T> screen) {
		if (!AppRun.until(() -> screen.isInstance(shown(main)) && shown(main).getView() != null))
			throw new AssertionError("expected " + screen.getSimpleName() + " but shows " + shown(main));
		return (T) shown(main);
	}

	/** Clicks the first row of the list whose view matches, as a tap on it does. */
	static void tapRow(AdapterView<?> list, Predicate<View> row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (row.test(v)) {
				list.performItemClick(v, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no such row in " + list);
	}

	/** The first view under root of that type that matches, or null. */
	static <T extends View> T first(View root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = first(((ViewGroup) root).getChildAt(i), type, match);
				if (t != null) return t;
			}
		return null;
	}

	/** The text of the TextView with that id under root. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Adds records to a table of the stand-in server (admin/add_record); the app gets them at its next sync. */
	static void addRecords(String cityId, String table, String recordsJson) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Utils.SERVER_URL + "admin/add_record").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "city_id=" + cityId + "&table_name=" + table + "&records=" + URLEncoder.encode(recordsJson, "UTF-8");
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			if (c.getResponseCode() != 200) throw new AssertionError("add_record: " + c.getResponseCode());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A row predicate: the row shows this text somewhere. */
	static Predicate<View> showing(String text) {
		return v -> find(v, text) != null;
	}

	/** The first TextView under root with exactly this text (trimmed), or null. */
	static TextView find(View root, String text) {
		return first(root, TextView.class, t -> t.getText().toString().trim().equals(text));
	}
}
