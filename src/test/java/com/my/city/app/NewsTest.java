package com.my.city.app;

import static com.my.city.app.ContentApp.find;
import static com.my.city.app.ContentApp.first;
import static com.my.city.app.ContentApp.showing;
import static com.my.city.app.ContentApp.tapRow;
import static com.my.city.app.ContentApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.beans.News;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.Utils;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Opens the Riverton news section from the side menu and taps the category of that name in its category list. */
	private static CommonFragment openCategory(MainActivity main, String category) {
		CategoryViewerFragment categories = ContentApp.openMenu(main, "News", CategoryViewerFragment.class);
		tapRow(categories.getView().findViewById(R.id.cat_listview), showing(category));
		return ContentApp.waitFor(main, CommonFragment.class);
	}

	/** The list of the section's page that shows this article. */
	private static ListView listShowing(CommonFragment section, String title) {
		AppRun.until(() -> find(section.getView(), title) != null);
		return first(section.getView(), ListView.class, l -> find(l, title) != null);
	}

	@Test
	public void newsSectionListsCategoriesThenArticlesAndOpensOne() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CategoryViewerFragment categories = ContentApp.openMenu(main, "News", CategoryViewerFragment.class);
		assertEquals(4, ((ListView) categories.getView().findViewById(R.id.cat_listview)).getAdapter().getCount());

		tapRow(categories.getView().findViewById(R.id.cat_listview), showing("Sports"));
		CommonFragment section = ContentApp.waitFor(main, CommonFragment.class);
		listShowing(section, "Riverton High wins the opener 24-17");
		assertNull(find(section.getView(), "Main Street repaving begins"));

		((View) find(section.getView(), "Local News").getParent()).performClick();
		tapRow(listShowing(section, "Farmers market returns this Saturday"), showing("Farmers market returns this Saturday"));
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Farmers market returns this Saturday", text(detail, R.id.news_title));
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(twoDaysAgo.getTime()), text(detail, R.id.news_dateNtime));
		WebView body = first(detail.findViewById(R.id.rl_webParent), WebView.class, w -> true);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The farmers market is back"));

		detail.findViewById(R.id.news_img_next).performClick();
		assertEquals("Library extends evening hours", text(detail, R.id.news_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.news_img_next).getVisibility());
		detail.findViewById(R.id.news_img_prev).performClick();
		detail.findViewById(R.id.news_img_prev).performClick();
		assertEquals("Main Street repaving begins", text(detail, R.id.news_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.news_img_prev).getVisibility());

		detail.findViewById(R.id.news_img_shadow).performClick();
		ImageGallery gallery = AppRun.next(main, ImageGallery.class);
		assertArrayEquals(new String[] { Utils.SERVER_URL + "files/img/news_paving.jpg", Utils.SERVER_URL + "files/img/news_paving2.jpg" },
				gallery.getIntent().getStringArrayExtra("IMG_URLS"));
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Main Street repaving begins", text(gallery.getWindow().getDecorView(), R.id.tv_img_title));
	}

	@Test
	public void newsListLoadsTheNextFiftyWhenScrolledToItsEnd() {
		StringBuilder records = new StringBuilder("[");
		for (int i = 1; i <= 55; i++)
			records.append(i > 1 ? "," : "").append("{\"news_id\":\"").append(19000 + i)
					.append("\",\"category_id\":\"1107\",\"menu_id\":\"101\",\"news_date\":\"@d-1 10:00:00\",\"news_title\":\"Exhibit ").append(i).append("\"}");
		ContentApp.addRecords(ContentApp.RIVERTON, "news", records.append("]").toString());
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Arts & Culture");
		LoadMoreListView list = (LoadMoreListView) listShowing(section, "Riverside Gallery opens river paintings show");
		int rows = list.getAdapter().getCount() - 2;
		assertEquals(50, rows);

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, rows - 8, 10, rows + 2);
		assertTrue(AppRun.until(() -> list.getAdapter().getCount() - 2 == 56));
		assertEquals("Exhibit 55", ((News) list.getItemAtPosition(56)).getNews_title());
	}

	@Test
	public void photoGridOpensTheGalleryAtTheTappedPhotoAndVideoOpensItsUrl() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		CommonFragment section = openCategory(main, "Local News");
		ViewPager pages = section.getView().findViewById(R.id.news_pager);
		pages.setCurrentItem(2);
		AppRun.until(() -> first(pages, GridView.class, g -> g.getNumColumns() == 3) != null);
		GridView photos = first(pages, GridView.class, g -> g.getNumColumns() == 3);
		assertEquals(3, photos.getAdapter().getCount());
		photos.getAdapter().getView(1, null, photos).performClick();
		NewsImageGallery gallery = AppRun.next(main, NewsImageGallery.class);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

		pages.setCurrentItem(3);
		AppRun.until(() -> first(pages, GridView.class, g -> g.getNumColumns() == 1) != null);
		GridView videos = first(pages, GridView.class, g -> g.getNumColumns() == 1);
		videos.getAdapter().getView(0, null, videos).performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Fragment_WebView.class.getName(), video.getComponent().getClassName());
		assertEquals(Utils.SERVER_URL + "files/pages/council-video.html", video.getStringExtra("param_URL"));
	}

	@Test
	public void homeNewsFeedPagerOpensTheTappedArticle() {
		MainActivity main = ContentApp.start(ContentApp.BAYPORT);
		ViewPager feed = ContentApp.shown(main).getView().findViewById(R.id.pager);
		AppRun.until(() -> find(feed, "Marina dredging finished") != null);
		((View) first(feed, ViewGroup.class, v -> v.getParent() == feed && find(v, "Marina dredging finished") != null)).performClick();
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Marina dredging finished", text(detail, R.id.news_title));
	}

	@Test
	public void homeNewsFeedListOpensTheTappedArticle() {
		MainActivity main = ContentApp.start(ContentApp.MAPLEWOOD);
		ListView feed = ContentApp.shown(main).getView().findViewById(R.id.listview);
		tapRow(feed, showing("Pool passes on sale"));
		View detail = ContentApp.waitFor(main, NewsDetailFragment.class).getView();
		assertEquals("Pool passes on sale", text(detail, R.id.news_title));
	}
}
