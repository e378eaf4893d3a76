/*
 * Checks that marking a restaurant as a favourite from its detail screen shows a confirmation
 * toast, and that after a fresh launch the business is listed under the FAVORITE MENU heading of
 * the side drawer and reopens the same detail when tapped. The drawer scan remembers the last
 * header row it passed, so a favourite's section is the header just above its row.
 */
package com.my.city.app;

import static com.my.city.app.DirectoryRun.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.my.city.app.beans.Menus;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Waits for the shown BusinessDetailFragment's title to read the given name; a false result
	 * from AppRun.until fails the assertion.
	 */
	private static void assertDetailOf(MainActivity main, String business) {
		View detail = shown(main, BusinessDetailFragment.class).getView();
		assertTrue(AppRun.until(() -> business.equals(text(detail.findViewById(R.id.busi_title)))));
	}

	@Test
	public void favouriteIsKeptInSideMenuAndReopensTheBusiness() {
		MainActivity main = start();
		ListView list = listShowing(openCategory(main, "Restaurants"), R.id.busi_title, "Main Street Diner");
		// getView builds a fresh row for position 1 and clicks it directly, without going through
		// the list's item-click path.
		list.getAdapter().getView(1, null, list).performClick();
		assertDetailOf(main, "Main Street Diner");
		byId(shown(main, BusinessDetailFragment.class).getView(), R.id.busi_favorite).performClick();
		assertEquals("Added to your favorites.", ShadowToast.getTextOfLatestToast());

		MainActivity later = launch();
		ListView drawer = (ListView) later.findViewById(R.id.drawer_list);
		String section = "";
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			// A row with no Menus tag but with a country view is a section header; its text is
			// kept so the favourite row can be checked against the header above it.
			if (!(row.getTag() instanceof Menus) && row.findViewById(R.id.country) != null) {
				section = text(row.findViewById(R.id.country));
			} else if (row.getTag() instanceof Menus
					&& ((Menus) row.getTag()).getmenu_item_name().equals("Main Street Diner")) {
				assertEquals("FAVORITE MENU", section);
				drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
				assertDetailOf(later, "Main Street Diner");
				return;
			}
		}
		// Reached only when no drawer row has a Menus tag with that name.
		fail("no favourite row in the side menu");
	}
}
