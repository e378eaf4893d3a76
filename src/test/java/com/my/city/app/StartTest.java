/*
 * Robolectric tests of how the app starts. The launcher activity either forwards a saved city
 * straight to MainActivity or shows a city list, and a union city adds a login dialog over that
 * list. MainActivity then downloads the city's data and shows the home screen. Robolectric only
 * records the intents an activity starts, so each test builds MainActivity itself, through
 * StartRun.main, from the launcher's recorded intent, and only once the test has reached that
 * point. Waits go through AppRun.until, and its boolean result is asserted wherever the test needs
 * that state to be reached.
 */
package com.my.city.app;

import static com.my.city.app.StartRun.RIVERTON;
import static com.my.city.app.StartRun.UNION;
import static com.my.city.app.StartRun.dialog;
import static com.my.city.app.StartRun.find;
import static com.my.city.app.StartRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts without a saved city, waits for the city list and taps the city. */
	private Preview_Class_Act pick(String name) throws Exception {
		// An empty saved city makes the launcher show the city list instead of forwarding. The
		// wait's result is not asserted, but if the row never shows, find returns null and tap's
		// own assertion fails.
		Preview_Class_Act preview = StartRun.launch("");
		AppRun.until(() -> find(preview.getWindow().getDecorView(), name) != null);
		tap(find(preview.getWindow().getDecorView(), name));
		return preview;
	}

	@Test
	public void savedCityLaunchesTheAppElseTheCityListPicksOne() throws Exception {
		Preview_Class_Act saved = StartRun.launch(RIVERTON);
		// getNextStartedActivity only returns the recorded intent; no MainActivity is built for
		// this first launch.
		assertEquals(RIVERTON, Utils.city_UDID);
		assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

		Preview_Class_Act preview = pick("Riverton");
		// Tapping a city row saves its id in the preferences before MainActivity is built from the
		// preview's recorded intent.
		assertEquals(RIVERTON, AppPreference.getInstance(preview).get_CityId());
		MainActivity main = StartRun.main(preview).get();
		assertTrue(AppRun.until(() -> StartRun.isHome(StartRun.screen(main))));
		// The whole decor view is searched, not just the content fragment, for the city name.
		assertTrue(StartRun.texts(main.getWindow().getDecorView()).contains("Riverton"));
	}

	@Test
	public void unionMemberLogsInWithBookNumberAndLastFourSsnDigits() throws Exception {
		// A union city opens a login dialog over the list; MainActivity is only started after a
		// login is accepted.
		Preview_Class_Act preview = pick("Union Local 25");
		Dialog login = login(preview);
		((EditText) login.findViewById(R.id.edt_bookNumber)).setText("1002");
		((EditText) login.findViewById(R.id.edt_ssnNumber)).setText("5678");
		tap(login.findViewById(R.id.submit_bt));

		// the stand-in only answers whether the typed book number and digits are a member's; it lists no members
		assertTrue(AppRun.until(() -> AppPreference.getInstance(preview).getUnionLogin()));
		// The MainActivity intent is read only after the login flag is saved, because the preview
		// records it only then.
		MainActivity main = StartRun.main(preview).get();
		assertTrue(AppRun.until(() -> StartRun.isHome(StartRun.screen(main))));
	}

	@Test
	public void unionLoginMistakesShowTheirToasts() throws Exception {
		Dialog login = login(pick("Union Local 25"));
		// Each row holds a book number, the SSN digits and the toast expected: an empty book
		// number, three digits, then a well-formed pair the server does not accept.
		String[][] tries = { { "", "1234", "Please enter book number!" }, { "1001", "123", "Please enter ssn number!" },
				{ "1001", "5678", "Invalid Login" } };
		for (String[] t : tries) {
			((EditText) login.findViewById(R.id.edt_bookNumber)).setText(t[0]);
			((EditText) login.findViewById(R.id.edt_ssnNumber)).setText(t[1]);
			tap(login.findViewById(R.id.submit_bt));
			assertTrue(t[2], AppRun.until(() -> t[2].equals(ShadowToast.getTextOfLatestToast())));
		}
		// After all three failures the dialog must still be open, so the user can try again.
		assertTrue(login.isShowing());
	}

	/** The union login dialog once the city list's progress dialog is gone. */
	private Dialog login(Preview_Class_Act preview) {
		// The progress dialog is waited out first because getShownDialogs holds it too. The login
		// dialog is then told apart by its book-number field, and get() fails the test if none
		// matches.
		assertTrue(AppRun.until(() -> !preview.mDialog.isShowing()));
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.edt_bookNumber) != null).findFirst().get();
	}

	@Test
	public void firstStartDownloadsTheCityThenARecordAddedOnTheServerArrivesAtTheNextSync() throws Exception {
		// start saves UNION with the union login flag set, so no login dialog comes up, and it
		// returns only once the home screen shows and a sync timestamp is saved.
		ActivityController<MainActivity> controller = StartRun.start(UNION);
		MainActivity main = controller.get();
		assertTrue(AppRun.until(() -> !MainActivity.mDialog.isShowing()));
		// MainActivity.mDialog is static. Finding it among the shown dialogs proves the first
		// download showed its progress dialog and did not skip it.
		assertTrue(ShadowDialog.getShownDialogs().contains(MainActivity.mDialog));
		assertTrue(StartRun.texts(main.getWindow().getDecorView()).contains("Meetings"));

		// The record is added on the server through its admin endpoint, with the row given as a
		// JSON string in one form field.
		StartRun.post("admin/add_record", "city_id", UNION, "table_name", "menu", "record",
				"{\"menu_item_name\": \"Picnic\", \"menu_item_sort_order\": \"0\", \"menu_item_type\": \"news\", \"menu_item_icon\": \"files/img/icon_news.png\"}");
		// Pausing and resuming MainActivity starts the next sync, after which the new menu row's
		// name must appear.
		controller.pause().resume();
		assertTrue(AppRun.until(() -> StartRun.texts(main.getWindow().getDecorView()).contains("Picnic")));
	}

	@Test
	public void serverWithoutTheCitysDatabaseGetsTheRetryDialog() throws Exception {
		// A city id the server has no database for makes the sync fail, and MainActivity shows a
		// dialog with a Retry button.
		StartRun.main(StartRun.launch("no-such-city"));
		assertTrue(AppRun.until(() -> inDialog("Retry") != null));
		Dialog retry = dialog();
		tap(inDialog("Retry"));
		assertTrue(AppRun.until(() -> inDialog("Retry") != null));
		// Retry fails again, so a new dialog must be showing; the latest dialog is checked to be a
		// different instance from the first.
		assertNotSame(retry, dialog());
	}

	/**
	 * Returns null when no dialog is showing, so it can be used as an until condition before any
	 * dialog exists.
	 */
	private static TextView inDialog(String text) {
		Dialog dialog = dialog();
		return dialog == null ? null : StartRun.find(dialog.getWindow().getDecorView(), text);
	}
}
