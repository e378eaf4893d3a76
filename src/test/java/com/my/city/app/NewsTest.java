/*
 * Drives the news section through ContentApp helpers: browsing categories and articles, the detail
 * screen's prev and next buttons and gallery, paging of a long article list, the photo and video
 * grids, and the home screen's news feed in its pager and list forms. Each test starts a city with
 * ContentApp.start, moves on by tapping rows found by their text, and waits with AppRun.until for
 * views that are built asynchronously before asserting on them. Tests that need extra data add
 * server records with ContentApp.addRecords before the app is started.
 */
package com.my.city.app;

import static com.my.city.app.ContentApp.find;
import static com.my.city.app.ContentApp.first;
import static com.my.city.app.ContentApp.showing;
import static com.my.city.app.ContentApp.tapRow;
import static com.my.city.app.ContentApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.beans.News;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.Utils;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Opens the Riverton news section from the side menu and taps the category of that name in its category list. */
	private static CommonFragment openCategory(MainActivity main, String category) {
		CategoryViewerFragment categories = ContentApp.openMenu(main, "News", CategoryViewerFragment.class);
		tapRow(categories.getView().findViewById(R.id.cat_listview), showing(category));
		// The tapped category's section is awaited as a CommonFragment, the type its pages are
		// shown in.
		return ContentApp.waitFor(main, CommonFragment.class);
	}

	/** The list of the section's page that shows this article. */
	private static ListView listShowing(CommonFragment section, String title) {
		// The wait's result is not asserted; a title that never shows up is caught by whatever
		// uses the returned list.
		AppRun.until(() -> find(section.getView(), title) != null);
		// A section can hold one list per page, so the first ListView whose subtree contains the
		// title is picked.
		return first(section.getView(), ListView.class, l -> find(l, title) != null);
	}

	@Test
	public void newsSectionListsCategoriesThenArticlesAndOpensOne() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CategoryViewerFragment categories = ContentApp.openMenu(main, "News", CategoryViewerFragment.class);
		// The News entry opens on a category list, and the count of four is checked before one
		// category is picked.
		assertEquals(4, ((ListView) categories.getView().findViewById(R.id.cat_listview)).getAdapter().getCount());

		tapRow(categories.getView().findViewById(R.id.cat_listview), showing("Sports"));
		CommonFragment section = ContentApp.waitFor(main, CommonFragment.class);
		listShowing(section, "Riverton High wins the opener 24-17");
		// An article from another category must not be on the Sports page.
		assertNull(find(section.getView(), "Main Street repaving begins"));

		((View) find(section.getView(), "Local News").getParent()).performClick();
		tapRow(listShowing(section, "Farmers market returns this Saturday"), showing("Farmers market returns this Saturday"));
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Farmers market returns this Saturday", text(detail, R.id.news_title));
		// The expected date is today minus two days, formatted as a month abbreviation, a
		// two-digit day and a four-digit year in US English.
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(twoDaysAgo.getTime()), text(detail, R.id.news_dateNtime));
		// The predicate accepts any view, so this is the first WebView found under rl_webParent.
		WebView body = first(detail.findViewById(R.id.rl_webParent), WebView.class, w -> true);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The farmers market is back"));

		// From the farmers market article, next reaches the library article, the last one, so next
		// is hidden there; two prevs then reach the first article, where prev is hidden.
		detail.findViewById(R.id.news_img_next).performClick();
		assertEquals("Library extends evening hours", text(detail, R.id.news_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.news_img_next).getVisibility());
		detail.findViewById(R.id.news_img_prev).performClick();
		detail.findViewById(R.id.news_img_prev).performClick();
		assertEquals("Main Street repaving begins", text(detail, R.id.news_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.news_img_prev).getVisibility());
		// The last shown article's WebView is kept to check below that leaving the detail destroys
		// it.
		WebView shownBody = first(detail.findViewById(R.id.rl_webParent), WebView.class, w -> true);

		detail.findViewById(R.id.news_img_shadow).performClick();
		// The image tap opens an ImageGallery activity with both of the paving article's image
		// URLs, each prefixed with the server URL, and its pager has one page per URL.
		ImageGallery gallery = AppRun.next(main, ImageGallery.class);
		assertArrayEquals(new String[] { Utils.SERVER_URL + "files/img/news_paving.jpg", Utils.SERVER_URL + "files/img/news_paving2.jpg" },
				gallery.getIntent().getStringArrayExtra("IMG_URLS"));
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Main Street repaving begins", text(gallery.getWindow().getDecorView(), R.id.tv_img_title));

		// leaving the article takes its page's WebView out of the view and destroys it
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Destroy can happen after the back key returns, so it is awaited rather than checked at
		// once.
		assertTrue(AppRun.until(() -> shadowOf(shownBody).wasDestroyCalled()));
		assertNull(shownBody.getParent());
	}

	@Test
	public void newsListLoadsTheNextFiftyWhenScrolledToItsEnd() {
		// Builds a JSON array of 55 news records with ids 19001 to 19055 in category 1107; the
		// count of 56 awaited below is these 55 plus the one article the category already shows.
		StringBuilder records = new StringBuilder("[");
		for (int i = 1; i <= 55; i++)
			records.append(i > 1 ? "," : "").append("{\"news_id\":\"").append(19000 + i)
					.append("\",\"category_id\":\"1107\",\"menu_id\":\"101\",\"news_date\":\"@d-1 10:00:00\",\"news_title\":\"Exhibit ").append(i).append("\"}");
		ContentApp.addRecords(ContentApp.RIVERTON, "news", records.append("]").toString());
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Arts & Culture");
		LoadMoreListView list = (LoadMoreListView) listShowing(section, "Riverside Gallery opens river paintings show");
		// The test counts two adapter entries as non-article rows, so the adapter count minus 2
		// gives the articles; the first load holds 50 of them.
		int rows = list.getAdapter().getCount() - 2;
		assertEquals(50, rows);

		// Simulates a user scroll: a touch-scroll state, then 10 visible rows starting at rows - 8
		// (42) out of rows + 2 (52), so the last visible index, 51, is the final entry and the
		// next batch should load.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, rows - 8, 10, rows + 2);
		assertTrue(AppRun.until(() -> list.getAdapter().getCount() - 2 == 56));
		// The last loaded entry, at position 56, is the 55th added exhibit.
		assertEquals("Exhibit 55", ((News) list.getItemAtPosition(56)).getNews_title());

		// with no placeholder, a row reused for an exhibit without a thumbnail drops the gallery's thumbnail
		Constants.urlPlaceholder = null;
		View row = list.getAdapter().getView(at(list, "Riverside Gallery opens river paintings show"), null, list);
		ImageView picture = row.findViewById(R.id.news_itm_img);
		assertTrue(AppRun.until(() -> picture.getDrawable() != null));
		// Passing the row as convertView must give the same row back, so the view is rebound
		// rather than rebuilt.
		assertSame(row, list.getAdapter().getView(at(list, "Exhibit 1"), row, list));
		// One second of looper time lets any pending image load from the earlier binding run
		// before the drawable is checked to be cleared.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(picture.getDrawable());
	}

	/** The list position of the article with that title. */
	private static int at(ListView list, String title) {
		// Scans list positions, skipping entries that are not News, and fails the test if no
		// article has that title.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof News && ((News) list.getItemAtPosition(i)).getNews_title().equals(title)) return i;
		throw new AssertionError("no " + title);
	}

	@Test
	public void photoGridOpensTheGalleryAtTheTappedPhotoAndVideoOpensItsUrl() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Local News");
		ViewPager pages = section.getView().findViewById(R.id.news_pager);
		// The grids are told apart by column count: page 2 holds the three-column photo grid and
		// page 3 the one-column video grid.
		pages.setCurrentItem(2);
		AppRun.until(() -> first(pages, GridView.class, g -> g.getNumColumns() == 3) != null);
		GridView photos = first(pages, GridView.class, g -> g.getNumColumns() == 3);
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping the second photo (index 1) must open the gallery on index 1, with all three
		// photos in its pager.
		photos.getAdapter().getView(1, null, photos).performClick();
		NewsImageGallery gallery = AppRun.next(main, NewsImageGallery.class);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

		pages.setCurrentItem(3);
		AppRun.until(() -> first(pages, GridView.class, g -> g.getNumColumns() == 1) != null);
		GridView videos = first(pages, GridView.class, g -> g.getNumColumns() == 1);
		videos.getAdapter().getView(0, null, videos).performClick();
		// A video entry starts the Fragment_WebView activity with its page URL instead of playing
		// in place.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Fragment_WebView.class.getName(), video.getComponent().getClassName());
		assertEquals(Utils.SERVER_URL + "files/pages/council-video.html", video.getStringExtra("param_URL"));
	}

	/** The home's news feed view (a pager or a list), or null while the home is being built. */
	private static <T extends View> T feed(MainActivity main, int id) {
		// Both the shown fragment and its view can be missing while the home is built; either
		// gives null, which feedRows turns into -1.
		View home = ContentApp.shown(main) == null ? null : ContentApp.shown(main).getView();
		return home == null ? null : home.findViewById(id);
	}

	/** The number of entries the home's news feed shows, or -1 while it has none. */
	private static int feedRows(MainActivity main, int id) {
		View feed = feed(main, id);
		// A pager counts its pages and a list its rows; any other view, or one with no adapter
		// yet, gives -1, so waits for a count such as 4 keep polling.
		if (feed instanceof ViewPager && ((ViewPager) feed).getAdapter() != null) return ((ViewPager) feed).getAdapter().getCount();
		return feed instanceof ListView && ((ListView) feed).getAdapter() != null ? ((ListView) feed).getAdapter().getCount() : -1;
	}

	/** An html entry of the home news feed (the fourth) opens its own page in the app, not with the fourth dashboard entry's settings. */
	private static void assertFeedPageOpens(MainActivity main, String page) {
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Fragment_WebView.class.getName(), web.getComponent().getClassName());
		assertEquals(Utils.SERVER_URL + page, web.getStringExtra("param_URL"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // the home built again after the sync lays out its feed strip only if it fits
	public void homeNewsFeedPagerOpensTheTappedArticle() {
		// the fourth dashboard entry (Events) carries the flag for web pages opened in the browser
		ContentApp.addRecords(ContentApp.BAYPORT, "menu", "[{\"server_id\": \"404\", \"open_external_browser\": \"yes\"}]");
		ContentApp.addRecords(ContentApp.BAYPORT, "news_feed_menu", "[{\"menu_item_id\": \"4204\", \"menu_item_name\": \"Ferry timetable\", "
				+ "\"menu_item_type\": \"html\", \"menu_item_url\": \"files/pages/diner.html\"}]");
		MainActivity main = ContentApp.start(ContentApp.BAYPORT);
		// the home is built again once the sync has applied the records
		assertTrue(AppRun.until(() -> feedRows(main, R.id.pager) == 4));
		ViewPager feed = feed(main, R.id.pager);
		feed.setCurrentItem(3);
		assertTrue(AppRun.until(() -> find(feed, "Ferry timetable") != null));
		((View) first(feed, ViewGroup.class, v -> v.getParent() == feed && find(v, "Ferry timetable") != null)).performClick();
		// The entry opens in the app's Fragment_WebView with its own URL, even though the fourth
		// dashboard entry is flagged for the external browser.
		assertFeedPageOpens(main, "files/pages/diner.html");

		feed.setCurrentItem(0);
		// Page 0 holds a news article, which opens NewsDetailFragment instead of a web page.
		AppRun.until(() -> find(feed, "Marina dredging finished") != null);
		((View) first(feed, ViewGroup.class, v -> v.getParent() == feed && find(v, "Marina dredging finished") != null)).performClick();
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Marina dredging finished", text(detail, R.id.news_title));
	}

	@Test
	public void homeNewsFeedListOpensTheTappedArticle() {
		// Maplewood's dashboard has two entries
		ContentApp.addRecords(ContentApp.MAPLEWOOD, "news_feed_menu", "[{\"menu_item_id\": \"5204\", \"menu_item_name\": \"Pool schedule\", "
				+ "\"menu_item_type\": \"html\", \"menu_item_url\": \"files/pages/maplewood.html\"}]");
		MainActivity main = ContentApp.start(ContentApp.MAPLEWOOD);
		// In the list form the feed also has four entries, among them the added Pool schedule.
		assertTrue(AppRun.until(() -> feedRows(main, R.id.listview) == 4));
		ListView feed = feed(main, R.id.listview);
		tapRow(feed, showing("Pool schedule"));
		assertFeedPageOpens(main, "files/pages/maplewood.html");

		tapRow(feed, showing("Pool passes on sale"));
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Pool passes on sale", text(detail, R.id.news_title));
	}
}
