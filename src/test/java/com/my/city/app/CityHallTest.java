package com.my.city.app;

import static com.my.city.app.ContentApp.find;
import static com.my.city.app.ContentApp.first;
import static com.my.city.app.ContentApp.showing;
import static com.my.city.app.ContentApp.tapRow;
import static com.my.city.app.ContentApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityHallTest {

	/** Opens Riverton's City Hall from the side menu, taps that category in its list and waits for the entry shown. */
	private static CommonFragment openCategory(MainActivity main, String category, String entry) {
		CategoryViewerFragment categories = ContentApp.openMenu(main, "City Hall", CategoryViewerFragment.class);
		tapRow(categories.getView().findViewById(R.id.cat_listview), showing(category));
		CommonFragment section = ContentApp.waitFor(main, CommonFragment.class);
		// waitFor only needs the section to have a view, so this also polls until the entry's text
		// is there.
		AppRun.until(() -> find(section.getView(), entry) != null);
		return section;
	}

	/** Asserts the activity's next started intent has this action and data. */
	private static void assertStarted(MainActivity main, String action, String data) {
		// Reading the intent removes it from the shadow's queue, so each click needs exactly one
		// of these checks, in click order.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	/** Asserts the activity started the in-app browser on this url. */
	private static void assertBrowser(MainActivity main, String url) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The in-app browser is the Fragment_WebView activity, and the url travels in its
		// param_URL extra.
		assertEquals(Fragment_WebView.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("param_URL"));
	}

	@Test
	public void listRowButtonsStartTheirIntentsAndTheRowOpensTheDetail() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Departments", "Public Works");
		ListView list = first(section.getView(), ListView.class, l -> find(l, "Public Works") != null);
		// The list must be the parent, so the row itself is picked rather than a view inside it;
		// the list contains the text too but fails that test.
		View row = first(list, View.class, v -> v.getParent() == list && find(v, "Public Works") != null);
		row.findViewById(R.id.city_hall_tv_call).performClick();
		assertStarted(main, Intent.ACTION_DIAL, "tel:914-555-0122");
		row.findViewById(R.id.city_hall_email).performClick();
		assertStarted(main, Intent.ACTION_SENDTO, "mailto:dpw@riverton.example.org");
		row.findViewById(R.id.city_hall_tv_website).performClick();
		// The website button opens the in-app browser on a page of the server named by
		// Utils.SERVER_URL.
		assertBrowser(main, Utils.SERVER_URL + "files/pages/riverton-about.html");
		row.findViewById(R.id.img_fb).performClick();
		assertBrowser(main, "https://facebook.com/rivertondpw");

		// tapRow builds each row through the adapter and clicks the first that shows the text.
		tapRow(list, showing("Parks & Recreation"));
		View detail = ContentApp.waitFor(main, CityHallDetailFragment.class).getView();
		assertEquals("Parks & Recreation", text(detail, R.id.txt_profile_name));
		assertEquals("Parks, pools and programs", text(detail, R.id.txt_profile_designation));
		WebView description = first(detail.findViewById(R.id.llContainer), WebView.class, w -> true);
		// The description reaches the WebView through loadDataWithBaseURL, whose last data the
		// shadow records.
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Summer camp sign-up opens in April."));
		// The previous arrow steps the detail back to the preceding entry; the buttons after it
		// act on that entry's data.
		detail.findViewById(R.id.city_hall_iv_prev).performClick();
		assertEquals("Public Works", text(detail, R.id.txt_profile_name));
		detail.findViewById(R.id.img_tw).performClick();
		assertBrowser(main, "https://twitter.com/rivertondpw");
		detail.findViewById(R.id.city_hall_email).performClick();
		assertStarted(main, Intent.ACTION_SENDTO, "mailto:dpw@riverton.example.org");
	}

	@Test
	public void profileAndGridPagesOpenTheTappedEntryAndTypeFourHidesSocialLinks() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Council", "Tom Reed");
		((View) find(section.getView(), "Tom Reed").getParent()).findViewById(R.id.img_proile).performClick();
		assertEquals("Tom Reed", text(ContentApp.waitFor(main, CityHallDetailFragment.class).getView(), R.id.txt_profile_name));

		// Back returns from the detail to the section, fetched again as the shown fragment.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CommonFragment back = ContentApp.waitFor(main, CommonFragment.class);
		ViewPager pages = back.getView().findViewById(R.id.news_pager);
		// Page index 2, the third page, may fill later, hence the wait for its entry.
		pages.setCurrentItem(2);
		AppRun.until(() -> find(pages, "Trash & Recycling") != null);
		// Three parents up from the name label is the item that holds the social and profile image
		// views.
		View trash = (View) find(pages, "Trash & Recycling").getParent().getParent().getParent();
		// On this entry the facebook link is hidden while its profile image stays shown.
		assertEquals(View.GONE, trash.findViewById(R.id.img_fb).getVisibility());
		assertEquals(View.VISIBLE, trash.findViewById(R.id.img_profile_item).getVisibility());

		pages.setCurrentItem(3);
		AppRun.until(() -> find(pages, "Treasurer") != null);
		GridView grid = first(pages, GridView.class, g -> find(g, "Treasurer") != null);
		((View) find(grid, "Treasurer").getParent()).performClick();
		assertEquals("Treasurer", text(ContentApp.waitFor(main, CityHallDetailFragment.class).getView(), R.id.txt_profile_name));
	}

	@Test
	public void directoryGridLoadsTheNextFiftyWhenScrolledToItsEnd() {
		StringBuilder records = new StringBuilder("[");
		// 55 extra entries, ids 19501 to 19555, named Clerk 1 to Clerk 55, all in category 1013
		// with display type 3.
		for (int i = 1; i <= 55; i++)
			records.append(i > 1 ? "," : "").append("{\"cityhall_id\":\"").append(19500 + i).append("\",\"category_id\":\"1013\",\"menu_id\":\"104\",")
					.append("\"cityhall_category_display_type\":\"3\",\"cityhall_name\":\"Clerk ").append(i).append("\",\"cityhall_title\":\"Desk ").append(i).append("\"}");
		// Added before start, so the app's sync at launch picks them up.
		ContentApp.addRecords(ContentApp.RIVERTON, "city_hall", records.append("]").toString());
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Directory", "Treasurer");
		GridView grid = first(section.getView(), GridView.class, g -> find(g, "Treasurer") != null);
		// Only the first fifty entries load at first.
		assertEquals(50, grid.getAdapter().getCount());

		// Selecting position 49, the last loaded cell, scrolls to the end and triggers the next
		// load; the seven entries left bring the count to 57.
		grid.setSelection(49);
		assertTrue(AppRun.until(() -> grid.getAdapter().getCount() == 57));
	}

	@Test
	public void aSavedEntryOpensFromTheMenuOnAPageWithFewerEntriesThanItsPosition() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		// Saves a shortcut to entry 1505, Trash & Recycling, which tapMenu then finds as a
		// side-menu row of that name.
		Functions.createShortcut(main, "104", "cityhall", "1012", "Services", "1505", "Trash & Recycling", "", "FAVORITE MENU", "Record");
		ContentApp.tapMenu(main, "Trash & Recycling");
		assertEquals("Trash & Recycling", text(ContentApp.waitFor(main, CityHallDetailFragment.class).getView(), R.id.txt_profile_name));
	}

	@Test
	public void tabsTappedAfterBackFromAnEntryShowTheTappedTabSelected() {
		// Bayport gets a second category, Boards, with a Planning subcategory, and a Deputy Clerk
		// entry under subcategory 4105, Clerks, of category 4005.
		ContentApp.addRecords(ContentApp.BAYPORT, "category", "[{\"cat_id\":\"4006\",\"menu_id\":\"405\",\"name\":\"Boards\"}]");
		ContentApp.addRecords(ContentApp.BAYPORT, "subcategory", "[{\"cat_id\":\"4105\",\"category_id\":\"4005\",\"menu_id\":\"405\",\"name\":\"Clerks\"},"
				+ "{\"cat_id\":\"4106\",\"category_id\":\"4006\",\"menu_id\":\"405\",\"name\":\"Planning\"}]");
		ContentApp.addRecords(ContentApp.BAYPORT, "city_hall", "[{\"cityhall_id\":\"4505\",\"category_id\":\"4105\",\"menu_id\":\"405\",\"cityhall_category_display_type\":\"2\","
				+ "\"cityhall_name\":\"Deputy Clerk\",\"cityhall_title\":\"Records\",\"cityhall_description\":\"<p>Records.</p>\"}]");
		MainActivity main = ContentApp.start(ContentApp.BAYPORT);
		CommonFragment section = ContentApp.openMenu(main, "Village Hall", CommonFragment.class);
		AppRun.until(() -> find(section.getView(), "Deputy Clerk") != null);
		tapRow(first(section.getView(), ListView.class, l -> find(l, "Deputy Clerk") != null), showing("Deputy Clerk"));
		ContentApp.waitFor(main, CityHallDetailFragment.class);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View back = ContentApp.waitFor(main, CommonFragment.class).getView();
		View boards = find(back, "Boards");
		((View) boards.getParent()).performClick();
		// The tapped tab is tinted with calendar_Light and the other one, Offices, keeps
		// topBar_Color; the filters compare equal when color and mode match.
		assertEquals(new PorterDuffColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP), boards.getBackground().getColorFilter());
		assertEquals(new PorterDuffColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP), find(back, "Offices").getBackground().getColorFilter());
	}
}
