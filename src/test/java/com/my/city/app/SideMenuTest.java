/*
 * Drives MainActivity under Robolectric to check the right-hand side menu, the top-bar phone list,
 * the drawer header's contact editor, the sign-out row that returns to the city list, and the exit
 * prompt on Back. Each test gets its own MainActivity, mostly through StartRun.home for the given
 * city. It then acts through the StartRun helpers tap and find and asserts on view state, dialogs,
 * toasts, saved preferences and the intents the activity starts.
 */
package com.my.city.app;

import static com.my.city.app.StartRun.RIVERTON;
import static com.my.city.app.StartRun.find;
import static com.my.city.app.StartRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/** Taps the top-bar menu icon and returns the menu's list. */
	private static ListView openMenu(MainActivity main) {
		// The right slider icon in the action bar opens the drawer; isShown is true only when the
		// list and all its ancestors are visible.
		tap(main.findViewById(R.id.actionbar_right_slider));
		ListView drawer = main.findViewById(R.id.drawer_list);
		assertTrue(drawer.isShown());
		return drawer;
	}

	/** The texts of every row of the list, as it shows them when scrolled through. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		// Rows come from the adapter with no convertView, so rows scrolled out of view are built
		// and counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without an R.id.country view are skipped, and the text is trimmed before
			// comparison.
			if (row.findViewById(R.id.country) != null) texts.add(((TextView) row.findViewById(R.id.country)).getText().toString().trim());
		}
		return texts;
	}

	@Test
	public void menuIconOpensTheMenuOnTheRightWithItsSectionsWhoseRowsOpenTheirSection() throws Exception {
		MainActivity main = StartRun.home(RIVERTON);
		// Adds a shortcut under the "FAVORITE MENU" heading so the drawer has a "Main Street
		// Diner" row to look for below.
		Functions.createShortcut(main, "103", "businesses", "1007", "Restaurants", "1401", "Main Street Diner", "", "FAVORITE MENU", "Record");
		ListView drawer = openMenu(main);
		// The left edge must be past zero and the right edge must meet the window's width, so the
		// drawer sits flush on the right; with a 360-wide window and a 300-wide drawer, at[0] must
		// be 60.
		int[] at = new int[2];
		drawer.getLocationInWindow(at);
		assertTrue(at[0] > 0);
		assertEquals(main.getWindow().getDecorView().getWidth(), at[0] + drawer.getWidth());
		List<String> rows = rows(drawer);
		assertEquals(Arrays.asList("MAIN MENU", "News", "Places"), rows.subList(0, 3));
		// indexOfSubList is -1 unless all six rows appear next to each other in exactly this
		// order.
		assertNotEquals(-1, Collections.indexOfSubList(rows,
				Arrays.asList("MY REPORT", "My Reports", "OPINION", "Opinion", "FAVORITE MENU", "Main Street Diner")));

		// The "MAIN MENU" heading row leaves the drawer open and the home screen in place.
		tap(find(drawer, "MAIN MENU"));
		assertTrue(drawer.isShown());
		assertTrue(StartRun.isHome(StartRun.screen(main)));

		tap(find(drawer, "Places"));
		assertFalse(drawer.isShown());
		// The section fragment is polled with AppRun.until, and either fragment type counts as the
		// Places section.
		assertTrue(AppRun.until(() -> StartRun.screen(main) instanceof CategoryViewerFragment || StartRun.screen(main) instanceof CommonFragment));
		assertEquals("Places", ((TextView) main.findViewById(R.id.actionbar_tv_title)).getText().toString());
	}

	@Test
	public void phoneIconListsTheCityNumbersAndANumberStartsADial() throws Exception {
		MainActivity main = StartRun.home(RIVERTON);
		tap(main.findViewById(R.id.actionbar_left_phone));
		Dialog phones = StartRun.dialog();
		// Gathers every text in the dialog's window, so names and numbers are checked together.
		List<String> shown = StartRun.texts(phones.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Riverton", "City Hall", "914-555-0100", "Police (non-emergency)", "914-555-0111")));

		tap(find(phones.findViewById(R.id.phone_list), "914-555-0100"));
		// The number tap must start ACTION_DIAL with a tel: URI, which opens the dialer with the
		// number rather than placing a call.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:914-555-0100", dial.getDataString());
	}

	@Test
	public void drawerHeaderEditsTheSavedContactDetailsButNotWithABadEmail() throws Exception {
		// Credentials are saved before the activity opens, so the drawer header already shows "Ann
		// Lee".
		AppRun.newProcess(RIVERTON).save_LogInCredential("Ann", "Lee", "ann@example.org", "");
		MainActivity main = StartRun.open().get();
		ListView drawer = openMenu(main);
		tap(find(drawer, "Ann Lee"));
		Dialog edit = StartRun.dialog();
		assertEquals("ann@example.org", ((EditText) edit.findViewById(R.id.edt_email)).getText().toString());

		((EditText) edit.findViewById(R.id.edt_firstName)).setText("Anna");
		((EditText) edit.findViewById(R.id.edt_email)).setText("anna@example");
		// The address is rejected with a toast, and the dialog stays open so the entry can be
		// corrected.
		tap(edit.findViewById(R.id.rai_login_submit));
		assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isShowing());

		((EditText) edit.findViewById(R.id.edt_email)).setText("anna@example.org");
		tap(edit.findViewById(R.id.rai_login_submit));
		assertFalse(edit.isShowing());
		assertEquals("anna@example.org", AppPreference.getInstance(main).getEmail());
		// The header shows first and last name joined by a space, using the edited first name.
		assertEquals("Anna Lee", ((TextView) main.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void changeCityRowClearsTheCityAndShowsTheCityList() throws Exception {
		MainActivity main = StartRun.home(RIVERTON);
		ListView drawer = openMenu(main);
		// The list is scrolled by half its height per pass, at most 20 times, calling AppRun.until
		// with an always-true condition before looking for the row again.
		for (int i = 0; i < 20 && find(drawer, "Sign out") == null; i++) {
			drawer.scrollListBy(drawer.getHeight() / 2);
			AppRun.until(() -> true);
		}
		tap(find(drawer, "Sign out"));

		// Signing out finishes the activity, empties the saved city id and leads to
		// Preview_Class_Act, whose city list must show "Lakeside".
		assertTrue(main.isFinishing());
		assertEquals("", AppPreference.getInstance(main).get_CityId());
		Preview_Class_Act preview = AppRun.next(main, Preview_Class_Act.class);
		assertTrue(AppRun.until(() -> find(preview.getWindow().getDecorView(), "Lakeside") != null));
	}

	@Test
	public void backOnTheHomeScreenAsksBeforeExitAndNoStays() throws Exception {
		MainActivity main = StartRun.home(RIVERTON);
		// Both the down and the up event are sent to make one full Back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());

		// The negative button only closes the prompt: the activity keeps running and stays on
		// home.
		tap(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(StartRun.isHome(StartRun.screen(main)));
	}
}
