package com.my.city.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helper for the start, home and side-menu jobs: starts the app as a new process and taps views. */
final class StartRun {
	static final String RIVERTON = "381ab417226c66cc3b326d75b0f0f87c";
	static final String UNION = "aad0be2953158229b314238aba1521fa";

	private StartRun() {
	}

	/** The launcher activity of a new process, with the city saved or none (""). */
	static Preview_Class_Act launch(String savedCity) throws Exception {
		AppRun.newProcess(savedCity);
		return Robolectric.buildActivity(Preview_Class_Act.class).setup().get();
	}

	/** Starts MainActivity as the given activity asked for. */
	static ActivityController<MainActivity> main(Activity from) {
		return Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Starts the app with the city saved (a union member who logged in before) and waits for its home screen. */
	static ActivityController<MainActivity> start(String city) throws Exception {
		AppRun.newProcess(city).setUnionLogin(true);
		return open();
	}

	/** Starts the launcher activity with what is saved and waits for the home screen. */
	static ActivityController<MainActivity> open() {
		ActivityController<MainActivity> main = main(Robolectric.buildActivity(Preview_Class_Act.class).setup().get());
		AppPreference pref = AppPreference.getInstance(UILApplication.application);
		// the sync is over when its timestamp is saved (after the server's updates are applied)
		assertTrue("no home screen", AppRun.until(() -> isHome(screen(main.get())) && !pref.getDbApi_timestamp().equals("0")));
		return main;
	}

	static MainActivity home(String city) throws Exception {
		return start(city).get();
	}

	static boolean isHome(Fragment fragment) {
		return fragment != null && fragment.getView() != null && fragment.getClass().getSimpleName().startsWith("Home");
	}

	static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The shown texts under root, trimmed. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0)
			out.add(((TextView) root).getText().toString().trim());
		if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The shown view under root whose text is that (trimmed), or null. */
	static TextView find(View root, String text) {
		if (!root.isShown()) return null;
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A finger tap on the middle of the view's visible part, through its window; then the looper runs the click. */
	static void tap(View view) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Rect visible = new Rect();
		assertTrue("not shown: " + view, view != null && view.isShown() && view.getGlobalVisibleRect(visible));
		long now = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, visible.exactCenterX(), visible.exactCenterY(), 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** POSTs form fields to the stand-in server and returns the reply. */
	static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(Utils.SERVER_URL + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
