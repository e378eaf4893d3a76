/*
 * Robolectric tests of the opinion screens against a live server. They cover the opinion list with
 * pull-to-refresh and load-more, the swipeable cards that like or dislike, comments, the
 * submission form, and sharing a card. startApp resets process state, builds the launcher and then
 * MainActivity from the launcher's intent, and waits for the home screen and the first sync. The
 * other helpers find fragments and views, send finger gestures, and post form fields straight to
 * the server to set up or check data. The app's requests are held back or waited for by queuing
 * tasks on AsyncTask.SERIAL_EXECUTOR, which runs its tasks one after another.
 */
package com.my.city.app.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.AppRun;
import com.my.city.app.MainActivity;
import com.my.city.app.Preview_Class_Act;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.prinotor.gg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The OPINION section (jobs J23-J28) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OpinionTest {
	/**
	 * The city id used by openOpinions and by all the server helpers below.
	 */
	static final String RIVERTON = "381ab417226c66cc3b326d75b0f0f87c";
	MainActivity main;
	/**
	 * The controller is kept so a test can recreate the activity; main is then replaced by the
	 * recreated one.
	 */
	ActivityController<MainActivity> mainController;

	/** Starts the app on the city as a new process does: the app statics an earlier test left are dropped first. */
	private void startApp(String city) {
		AppPreference pref = AppRun.newProcess(city);
		// Set after newProcess, on the fresh state it leaves.
		Constants.canGetOpinions = true;
		Preview_Class_Act preview = Robolectric.buildActivity(Preview_Class_Act.class).setup().get();
		Intent started = shadowOf(preview).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		mainController = Robolectric.buildActivity(MainActivity.class, started).setup();
		main = mainController.get();
		// The wait needs the sync timestamp saved, a Home fragment shown, and that fragment not
		// being removed, so a fragment on its way out during a switch does not count.
		assertTrue(AppRun.until(() -> !pref.getDbApi_timestamp().equals("0") && fragment() != null
				&& fragment().getClass().getSimpleName().startsWith("Home") && !fragment().isRemoving()));
	}

	/** Starts the app on Riverton, taps its Opinion home tile and waits for the opinion list. */
	private ListView openOpinions() {
		startApp(RIVERTON);
		// find only searches views that exist, so the list is first scrolled to the Opinion tile's
		// index; if several tiles match, the last one wins.
		ListView tiles = main.findViewById(R.id.circle_list);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++)
			if ("Opinion".equals(((DashboardMenu) tiles.getAdapter().getItem(i)).getmenu_item_name()))
				tiles.setSelection(i);
		assertTrue(AppRun.until(() -> find(tiles, "Opinion") != null));
		((View) find(tiles, "Opinion").getParent()).performClick();
		assertTrue(AppRun.until(() -> fragment() instanceof OpinionMain_Fr && fragment().getView() != null));
		ListView list = fragment().getView().findViewById(R.id.listview);
		// More than two rows means opinions beyond the header and footer rows, and the progress
		// dialog must also be gone.
		assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && !MainActivity.mDialog.isShowing()));
		return list;
	}

	/** Taps the list row at y (first row at 0) and waits for the swipeable cards. */
	private void openCard(ListView list, int y) {
		// With zero steps only DOWN and UP are sent at one point, which the list takes as a tap on
		// the row at that height.
		drag(list, 100, y, 0, 0, 0);
		assertTrue(AppRun.until(() -> fragment() instanceof OpinionSingleView_Fr && card() != null));
	}

	private Fragment fragment() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The page of the opinion pager that shows its current item. */
	private View card() {
		// Returns null while the fragment has no view, so the method can serve as an until
		// condition.
		if (fragment().getView() == null) return null;
		ViewPager pager = fragment().getView().findViewById(R.id.opinionSingleView_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// ViewPager also keeps off-screen neighbour pages as children. The shown card is the
			// one whose container's position tag equals the current item.
			if (pager.getCurrentItem() == (int) page.findViewById(R.id.ll_cardContainer).getTag(R.string.positionTag))
				return page;
		}
		return null;
	}

	private String cardText(int id) {
		return ((TextView) card().findViewById(id)).getText().toString();
	}

	static View find(View root, String text) {
		// Unlike StartRun.find, this matches the text exactly, untrimmed, and also searches views
		// that are not shown.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	/** A finger put down on the view at (x, y), moved by (dx, dy) in steps 10 ms apart, with the frames between them drawn, and lifted. */
	static void drag(View view, float x, float y, float dx, float dy, int steps) {
		long t = SystemClock.uptimeMillis();
		// Each move comes 10 ms of looper time after the last one. For example, with steps 5 and
		// dy -300, the finger moves to y-60, y-120 and so on down to y-300, and UP comes 10 ms
		// after the last move at the end point; with steps 0, UP comes 10 ms after DOWN.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		AppRun.until(() -> true);
	}

	/** Swipes the current card's picture vertically by dy, through the pager as a finger would. */
	private void swipeCard(float dy) {
		// The gesture goes to the pager at (40, 120) in five steps; a negative dy swipes up.
		drag(fragment().getView().findViewById(R.id.opinionSingleView_pager), 40, 120, 0, dy, 5);
	}

	/** Drags the list up by dy while the app's requests wait, as on a slow network, then lets them go. */
	static void scrollOnSlowNetwork(ListView list, float dy, int steps) {
		CountDownLatch network = new CountDownLatch(1);
		// This task blocks the serial executor until countDown. Every AsyncTask the app starts
		// during the drag queues behind it, so several load-more requests can be issued before any
		// of them answers.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				network.await();
			} catch (InterruptedException e) {
				// Runnable cannot throw a checked exception, so an interrupt is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		});
		drag(list, 100, 300, 0, dy, steps);
		// The held requests then run in the order they were queued.
		network.countDown();
	}

	/** Checks that each opinion or comment between the list's header and footer rows is listed once. */
	static void assertEachRowOnce(ListView list) {
		Set<String> ids = new HashSet<>();
		// Index 0 is the refresh header and the last index is the load-more footer, so both are
		// skipped. Each other row is an Opinion or, in the comments list, an OpinionComment.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			Object row = list.getAdapter().getItem(i);
			// Set.add returns false for an id already seen, which fails the check.
			assertTrue("listed twice", ids.add(row instanceof Opinion ? ((Opinion) row).getOpinionId() : ((OpinionComment) row).getCmntId()));
		}
	}

	/**
	 * Waits until every request queued so far has answered (the app's requests run one after another) and the
	 * list shows the result: no progress dialog, the main looper idle. Then checks that each of the list's rows
	 * is listed once and that the rows are total plus the header and footer.
	 */
	static void assertListedOnce(ListView list, int total) {
		CountDownLatch queued = new CountDownLatch(1);
		// This task runs only after every task queued before it, so a zero count means those
		// requests have finished on the executor.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		assertTrue(AppRun.until(() -> queued.getCount() == 0 && !MainActivity.mDialog.isShowing()
				&& shadowOf(Looper.getMainLooper()).isIdle()));
		assertEachRowOnce(list);
		// For example, with 25 items on the server the list must hold 27 rows: the header, 25
		// items and the footer.
		assertEquals(total + 2, list.getAdapter().getCount());
	}

	static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static String textStartingWith(View root, String prefix) {
		// Depth first, returns the whole text of the first TextView whose text begins with prefix,
		// or null.
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix))
			return ((TextView) root).getText().toString();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				String s = textStartingWith(((ViewGroup) root).getChildAt(i), prefix);
				if (s != null) return s;
			}
		return null;
	}

	/** Posts form fields to the stand-in server and returns its JSON answer. */
	static JSONObject server(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields come in name, value pairs joined as a=b&c=d, with only the values URL-encoded;
		// for example, title and "Plant trees" give title=Plant+trees. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		// The base URL comes from the mycity.server system property, not from Utils.SERVER_URL as
		// in StartRun.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mycity.server") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static JSONArray serverOpinions() throws Exception {
		// A count of 1000 asks for all opinions in one page, so the tests can count them and
		// search them by id.
		return server("get_opinions", "city_id", RIVERTON, "menu_id", "108", "count", "1000", "device_id", Constants.android_DeviceId)
				.getJSONObject("response_data").getJSONArray("opinion");
	}

	static JSONObject serverOpinion(String id) throws Exception {
		JSONArray all = serverOpinions();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
		return null;
	}

	static JSONArray serverComments(String opinionId) throws Exception {
		return server("get_comments", "ref_id", opinionId, "count", "1000").getJSONObject("response_data").getJSONArray("comments");
	}

	@Test
	public void browseRefreshLoadMoreAndOpenCard() throws Exception {
		// Opinions are added until the server holds at least 21. For example, starting from 5, the
		// loop adds 16, so the first page of 20 fills and load-more has more to fetch.
		for (int i = serverOpinions().length(); i <= 20; i++)
			server("submit_opinion", "city_id", RIVERTON, "title", "Extra opinion " + i, "start_date", "2026-01-01 00:00:00",
					"end_date", "2026-02-01 00:00:00");
		int total = serverOpinions().length();
		ListView list = openOpinions();
		// the refresh header row, the first page of 20 opinions, the load-more footer row
		assertEquals(22, list.getAdapter().getCount());
		// Child 1 is the first opinion after the header; it is read from the built children, so it
		// must be on screen.
		assertEquals("Should Main Street be car-free on weekends?",
				((TextView) list.getChildAt(1).findViewById(R.id.issueTitle)).getText().toString());

		// Another device likes opinion 1 directly on the server. The total_likes in the reply is
		// what the list must show after a pull.
		String likes = server("add_like", "ref_id", "1", "likes", "YES", "device_id", "neighbour").getJSONObject("response_data")
				.getJSONArray("opinion").getJSONObject(0).getString("total_likes");
		// A 300-pixel drag down from near the top, in six steps, pulls the refresh header; the
		// list then reloads and must show the new count.
		drag(list, 100, 20, 0, 300, 6);
		assertTrue(AppRun.until(() -> likes.equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_upRated)).getText().toString())));
		assertTrue("a pull is no tap on a row", fragment() instanceof OpinionMain_Fr);

		// A long drag up reaches the footer while requests are held. After they run, every opinion
		// on the server must be listed, each only once.
		scrollOnSlowNetwork(list, -5000, 50);
		assertListedOnce(list, total);

		// Back to the top, so that y 250 hits the same row as in the card tests.
		list.setSelection(0);
		AppRun.until(() -> true);
		openCard(list, 250);
		assertEquals("A dog park in Riverside Park", cardText(R.id.tv_opinionTitle));
		assertEquals("Mark Chen", cardText(R.id.tv_submitBy));
	}

	@Test
	public void noOpinionsShowsMessage() {
		// This city is opened from its side-menu row named Town Opinions rather than from a home
		// tile.
		startApp("b298cd0fbdfaeebd2b0f9cdd127bf3cf");
		ListView drawer = main.findViewById(R.id.drawer_list);
		assertTrue(AppRun.until(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 3));
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Each drawer row is built through getView and named by its Menus tag; the click is
			// sent with that row and its index.
			View row = drawer.getAdapter().getView(i, null, drawer);
			if (row.getTag() instanceof Menus && "Town Opinions".equals(((Menus) row.getTag()).getmenu_item_name()))
				drawer.performItemClick(row, i, i);
		}
		assertTrue(AppRun.until(() -> fragment() instanceof OpinionMain_Fr && !MainActivity.mDialog.isShowing()));
		View noResult = fragment().getView().findViewById(R.id.ll_noResult);
		// With no opinions, the no-result panel shows its message and the list is hidden.
		assertTrue(AppRun.until(() -> noResult.getVisibility() == View.VISIBLE));
		assertEquals("No Opinions Found", ((TextView) noResult.findViewById(R.id.noResult_Tv)).getText().toString());
		assertEquals(View.GONE, fragment().getView().findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void swipeUpLikesSwipeDownDislikes() throws Exception {
		openCard(openOpinions(), 250);
		assertEquals("A dog park in Riverside Park", cardText(R.id.tv_opinionTitle));
		// The counts before swiping; the server totals must end one above them.
		int likes = Integer.parseInt(cardText(R.id.tv_upRated)), dislikes = Integer.parseInt(cardText(R.id.tv_downRated));

		// Swiping up likes the opinion: the card and the server count each go up by one.
		swipeCard(-300);
		assertTrue(AppRun.until(() -> card() != null && cardText(R.id.tv_upRated).equals("" + (likes + 1))));
		assertEquals(likes + 1, serverOpinion("2").getInt("total_likes"));

		// A second swipe up is refused with a toast, and the server count stays the same.
		swipeCard(-300);
		assertTrue(toastIs("You already have rated up."));
		assertEquals(likes + 1, serverOpinion("2").getInt("total_likes"));

		// Swiping down after up moves the vote: dislikes go up by one and likes drop back to their
		// count before the first swipe.
		swipeCard(300);
		assertTrue(AppRun.until(() -> card() != null && cardText(R.id.tv_downRated).equals("" + (dislikes + 1))));
		assertEquals("" + likes, cardText(R.id.tv_upRated));
		assertEquals(dislikes + 1, serverOpinion("2").getInt("total_dislikes"));
		swipeCard(300);
		assertTrue(toastIs("You already have rated down."));
	}

	@Test
	public void commentIsCheckedStoredAndShown() throws Exception {
		// The card at y 50 is opinion 1, under which the stored comment is read below.
		openCard(openOpinions(), 50);
		EditText comment = fragment().getView().findViewById(R.id.edt_addComment);
		EditText name = fragment().getView().findViewById(R.id.edt_userName);
		EditText email = fragment().getView().findViewById(R.id.edt_email);

		// The send key on the comment field submits the comment; with empty text the comment toast
		// shows.
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(toastIs("Please add your comments"));

		comment.setText("Open it on Sundays too.");
		name.setText("Sam Ray");
		email.setText("sam@");
		// The send key on the e-mail field submits too, and sam@ fails the e-mail check.
		email.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(toastIs("Please enter valid emailId"));

		email.setText("sam@example.com");
		// Tapping up-rating before sending stores the comment with user_likes set to yes.
		fragment().getView().findViewById(R.id.img_upRating).performClick();
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(AppRun.until(() -> toastIs("Comment is added")));
		JSONObject stored = serverComments("1").getJSONObject(0);
		assertEquals("Open it on Sundays too.", stored.getString("title"));
		assertEquals("Sam Ray", stored.getString("user_name"));
		assertEquals("yes", stored.getString("user_likes"));

		// The card is looked up again after the wait, since the comment was sent while it was
		// shown.
		AppRun.until(() -> card() != null);
		card().findViewById(R.id.tv_allComments).performClick();
		assertTrue(AppRun.until(() -> fragment() instanceof OpinionComment_Fr && fragment().getView() != null));
		ListView list = fragment().getView().findViewById(R.id.listview);
		// More than one child means at least one comment row after the header.
		assertTrue(AppRun.until(() -> list.getChildCount() > 1 && !MainActivity.mDialog.isShowing()));
		assertEachRowOnce(list);
		assertEquals("Open it on Sundays too.", ((TextView) list.getChildAt(1).findViewById(R.id.rateDescription)).getText().toString());
		assertEquals("Sam Ray", ((TextView) list.getChildAt(1).findViewById(R.id.rateSender)).getText().toString());
		// the closed card screen left no listener on the activity's layout
		Object listeners = ReflectionHelpers.getField(main.findViewById(android.R.id.content).getViewTreeObserver(), "mOnGlobalLayoutListeners");
		// The global-layout listeners are read by reflection from the ViewTreeObserver's private
		// list. None of them may belong to an inner class of OpinionSingleView_Fr once the comment
		// screen has replaced it.
		for (Object l : (List<?>) ReflectionHelpers.getField(listeners, "mData"))
			assertNotEquals(OpinionSingleView_Fr.class, l.getClass().getEnclosingClass());
	}

	@Test
	public void allCommentsArePagedFromTheServer() throws Exception {
		// Comments are added until opinion 2 has at least 20, more than the first page of 15.
		for (int i = serverComments("2").length(); i < 20; i++)
			server("add_comment", "ref_id", "2", "comment", "Note " + i, "user_name", "Neighbour", "device_id", "neighbour");
		int total = serverComments("2").length();
		openCard(openOpinions(), 250);
		card().findViewById(R.id.tv_allComments).performClick();
		assertTrue(AppRun.until(() -> fragment() instanceof OpinionComment_Fr && fragment().getView() != null));
		ListView list = fragment().getView().findViewById(R.id.listview);
		assertTrue(AppRun.until(() -> list.getAdapter() != null && !MainActivity.mDialog.isShowing()));

		// the refresh header row, the first page of 15 comments, the load-more footer row, with no refresh
		assertTrue(AppRun.until(() -> list.getAdapter().getCount() == 17));
		// The comment list is checked like the opinion list: requests are held during the drag,
		// then every comment must be listed once.
		scrollOnSlowNetwork(list, -3000, 30);
		assertListedOnce(list, total);
	}

	@Test
	public void submitOpinionChecksInOrderThenPostsBackground() throws Exception {
		openOpinions();
		((View) find(fragment().getView(), "SUBMIT OPINION").getParent()).performClick();
		// The form is the view flipper's second child, cast to OpinionSubmission_view.
		OpinionSubmission_view form = (OpinionSubmission_view) ((ViewGroup) fragment().getView().findViewById(R.id.viewFliper)).getChildAt(1);
		ViewGroup backgrounds = form.findViewById(R.id.opinionBg_pager);
		// The background thumbnails must be built before the checks start.
		assertTrue(AppRun.until(() -> form.isShown() && backgrounds.getChildCount() > 0));
		View submit = form.findViewById(R.id.submitBt);

		// Each tap shows the toast of the first check that fails, in the order title, dates,
		// description, reason and background.
		submit.performClick();
		assertTrue(toastIs("Please enter issue title"));
		((EditText) form.findViewById(R.id.edt_issueTitle)).setText("Plant trees on Oak Avenue");
		submit.performClick();
		assertTrue(toastIs("Please enter issue start/stop date"));

		// The start date is two days ahead. An end date one day before it is refused with its own
		// toast; the end date is then set to the start plus 20 days.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(form.findViewById(R.id.tv_startDate), start, 0);
		pickDate(form.findViewById(R.id.tv_endDate), start, -1);
		assertTrue(toastIs(main.getString(R.string.tst_selectAftr_startDate)));
		pickDate(form.findViewById(R.id.tv_endDate), start, 20);
		submit.performClick();
		assertTrue(toastIs("Please describe issue in detail"));
		((EditText) form.findViewById(R.id.edt_description)).setText("Twenty maples along the avenue.");
		submit.performClick();
		assertTrue(toastIs("Please enter reason of issue"));
		((EditText) form.findViewById(R.id.edt_issueReson)).setText("Shade for the bus stops.");

		// the shown backgrounds are not picked for the user; own images from the gallery are, the
		// last one added, which stays picked as the pages of thumbnails are dropped and built again
		submit.performClick();
		assertTrue(toastIs("Please select background"));
		// A 1200 by 900 JPEG in the cache dir serves as the gallery photo.
		File photo = new File(main.getCacheDir(), "garden.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Each of four rounds taps the select view, presses the dialog's negative button, and
		// answers the activity started for a result with the photo's file URI.
		for (int i = 0; i < 4; i++) {
			form.findViewById(R.id.select_view).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppRun.until(() -> true);
			Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
			shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			AppRun.until(() -> true);
		}
		// Moving to pages 2, 0, 2 without animation drops and rebuilds thumbnail pages. The
		// selected view must still carry position 6 and be shown.
		for (int page : new int[] {2, 0, 2}) {
			((ViewPager) backgrounds).setCurrentItem(page, false);
			AppRun.until(() -> true);
		}
		assertEquals(6, form.selectedBackground.getTag(R.string.positionTag));
		assertTrue(form.selectedBackground.isShown());
		submit.performClick();

		// contact dialog: a bad e-mail is refused, then the user stays anonymous and confirms
		Dialog contact = ShadowDialog.getLatestDialog();
		((EditText) contact.findViewById(R.id.edt_firstName)).setText("Ann");
		((EditText) contact.findViewById(R.id.edt_lastName)).setText("Lee");
		((EditText) contact.findViewById(R.id.edt_email)).setText("ann@");
		// A bad e-mail is refused. Cancel then leaves the contact empty and brings up the confirm
		// alert about getting no e-mail.
		contact.findViewById(R.id.rai_login_submit).performClick();
		assertTrue(toastIs("Please enter a valid email address."));
		contact.findViewById(R.id.rai_login_cancel).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(textStartingWith(confirm.getWindow().getDecorView(), "You will not receive email notification"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(() -> toastIs("Your Opinion is submitted.")));

		JSONArray all = serverOpinions();
		// The new opinion is taken as the last one in the server's list.
		JSONObject sent = all.getJSONObject(all.length() - 1);
		assertEquals("Plant trees on Oak Avenue", sent.getString("title"));
		assertEquals("Twenty maples along the avenue.", sent.getString("description"));
		assertEquals("Shade for the bus stops.", sent.getString("reason_for_listing"));
		// Anonymous: the name is blank after trimming, and the e-mail is empty.
		assertEquals("", sent.getString("user_name").trim());
		assertEquals("", sent.getString("user_email"));
		// date_start begins with the start day in yyyy-MM-dd form, as %tF formats it.
		assertTrue(sent.getString("date_start").startsWith(String.format("%tF", start)));
		// The background is fetched from its stored URL. Its 800 by 600 size shows that the 1200
		// by 900 photo was scaled down before it was sent.
		try (InputStream in = new URL(sent.getString("background_url")).openStream()) {
			Bitmap background = BitmapFactory.decodeStream(in);
			assertEquals(800, background.getWidth());
			assertEquals(600, background.getHeight());
		}
		// A successful submission empties the form.
		assertEquals("", ((TextView) form.findViewById(R.id.edt_issueTitle)).getText().toString());

		// a second opinion does not reuse the first one's dates or background
		((EditText) form.findViewById(R.id.edt_issueTitle)).setText("Paint the bandstand");
		((EditText) form.findViewById(R.id.edt_description)).setText("Green, as it was.");
		((EditText) form.findViewById(R.id.edt_issueReson)).setText("The paint peels.");
		// The first submission cleared the dates and the background, so the second one is stopped
		// on each in turn.
		submit.performClick();
		assertTrue(toastIs("Please enter issue start/stop date"));
		pickDate(form.findViewById(R.id.tv_startDate), start, 0);
		pickDate(form.findViewById(R.id.tv_endDate), start, 1);
		submit.performClick();
		assertTrue(toastIs("Please select background"));

		// the device is turned while a date picker is open
		form.findViewById(R.id.tv_startDate).performClick();
		// A date picker is open when the activity is recreated.
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
		// recreate returns a new MainActivity, and main is replaced so fragment() reads from it.
		main = mainController.recreate().get();
		assertTrue(AppRun.until(() -> fragment() != null));
		// No Choose Date fragment may be restored after recreation.
		assertNull("the picker has no form to report to", main.getSupportFragmentManager().findFragmentByTag("Choose Date"));
	}

	/** Taps a date field and sets the picker to day + addDays, confirmed with its positive button. */
	private void pickDate(View field, Calendar day, int addDays) {
		field.performClick();
		AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The day is cloned so the caller's Calendar is not moved. For example, day D with addDays
		// -1 sets D-1, rolling over month ends as Calendar.add does.
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes through
		// unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(() -> true);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsTheScreenshot() throws Exception {
		// Native graphics mode makes the screenshot hold real pixels to check.
		openCard(openOpinions(), 50);
		card().findViewById(R.id.tv_cardShareBt).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The shared stream URI is a file path. The file must decode as an image exactly as wide
		// as main_iv.
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		Bitmap image = BitmapFactory.decodeFile(shot.getPath());
		assertNotNull(image);
		assertEquals(main.main_iv.getWidth(), image.getWidth());
		// the card is on the picture: its white "View all comments" label over the city background
		int[] at = new int[2];
		View label = card().findViewById(R.id.tv_allComments);
		label.getLocationInWindow(at);
		// The pixel 4 px in from the label's left edge, at half its height, in window coordinates,
		// must be white.
		assertEquals(Color.WHITE, image.getPixel(at[0] + 4, at[1] + label.getHeight() / 2));
	}
}
