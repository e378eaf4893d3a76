/*
 * Starts the app through the manifest's launcher intent under Robolectric, with native graphics on
 * a 360x640 dp screen, and waits until the screen stops changing. With a city system property set
 * and the city list shown, it taps that city and waits again. It then prints the visible texts and
 * writes the top activity, with its shown dialogs drawn centred over it, to target/screenshot.png.
 * The top field is the current activity, and settle replaces it whenever the app starts another
 * one, so the texts and the screenshot follow the latest screen.
 */
package com.my.city.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.utils.Utils;

import dalvik.system.CloseGuard;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app as Android would (launcher activity from the manifest) against the stand-in server, lets it
 * settle, prints the texts on screen and writes target/screenshot.png. Optional -Dcity=ID|NAME taps that city
 * in the city list. Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	/**
	 * The activity on screen; open sets it and settle swaps it when the app starts a new activity.
	 */
	private Activity top;

	@Test
	public void start() throws Exception {
		CloseGuard.setEnabled(false); // the app leaves cursors open: no leak reports in the output
		// The package manager returns the intent for the activity the manifest marks as the
		// launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		top = open(launch);
		settle();
		// An empty default means no city is tapped.
		String city = System.getProperty("city", "");
		ListView cities = top.findViewById(com.prinotor.gg.R.id.cityID_listView);
		if (!city.isEmpty() && cities != null && cities.isShown()) {
			// The "\A" delimiter makes the scanner return the whole response as one token; an id
			// matching a city_id is swapped for that city's app_name, and any other value is kept
			// as a name.
			JSONArray all = new JSONArray(new Scanner(new URL(Utils.GET_ALL_CITIES).openStream()).useDelimiter("\\A").next());
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("city_id").equals(city)) city = all.getJSONObject(i).getString("app_name");
			}
			for (int i = 0; i < cities.getCount(); i++) {
				// Every row whose item equals the name is clicked, using the child view at the
				// same index as the adapter position.
				if (city.equals(cities.getItemAtPosition(i))) cities.performItemClick(cities.getChildAt(i), i, i);
			}
			settle();
		}
		System.out.println("== " + top.getClass().getSimpleName() + " ==");
		for (String t : texts()) System.out.println(t);
		View screen = top.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the activity fills the whole image.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		for (Dialog dialog : shownDialogs()) {
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			// Each dialog is centred, so a 300-wide dialog on a 360-wide shot moves right by 30;
			// save and restore keep one dialog's offset from affecting the next.
			canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect on the output.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** Runs the looper, starting the activities the app starts, until no progress shows and the texts stay the same for 3 s. */
	private void settle() throws InterruptedException {
		String last = "";
		// since marks the last change; end caps the wait at 60 seconds, after which settle returns
		// without any error.
		long since = System.currentTimeMillis(), end = since + 60000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) top = open(next);
			String now = texts().toString();
			// A new activity or a shown ProgressDialog counts as busy and restarts the 3-second
			// quiet window, just like changed texts do.
			boolean busy = next != null || shownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog);
			if (busy || !now.equals(last)) {
				last = now;
				since = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - since > 3000) {
				return;
			}
			// The real-time pause gives work running off the main thread time to post its results.
			Thread.sleep(20);
		}
	}

	private static List<Dialog> shownDialogs() {
		List<Dialog> shown = new ArrayList<>();
		// Keeps only the dialogs that are still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.add(d);
		return shown;
	}

	/** The shown texts of the top activity, then of its dialogs. */
	private List<String> texts() {
		List<String> out = new ArrayList<>();
		texts(top.getWindow().getDecorView(), out);
		for (Dialog d : shownDialogs()) texts(d.getWindow().getDecorView(), out);
		return out;
	}

	/** Starts the activity an intent names, as Android does. */
	private static Activity open(Intent intent) {
		try {
			// The class named by the intent's component is built with the intent itself, so its
			// extras reach the new activity, and setup carries it through creation to resumed.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void texts(View view, List<String> out) {
		// A hidden view ends the walk for its whole subtree.
		if (!view.isShown()) return;
		// Only non-empty texts with some part inside the visible window are kept, in depth-first
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
