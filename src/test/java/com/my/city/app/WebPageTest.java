/*
 * Robolectric tests of how Riverton's html menu rows open. Most rows start the Fragment_WebView
 * activity, which loads a server page, is handed inline html, or reuses a WebView kept from an
 * earlier launch. One row hands its URL to an outside browser instead. Each test starts the app
 * with ContentApp and taps a row by its name, so the tests depend on the menu the server returns
 * for Riverton. The checks read the shadow WebView's last loaded URL or data, and the visibility
 * and enabled state of the toolbar views.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/** Taps the html menu row of that name and starts the in-app browser it asks for. */
	private static Fragment_WebView openPage(String name) {
		// The row's name must match the menu row's text exactly. AppRun.next is handed the
		// activity class that the tap is expected to start.
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		ContentApp.tapMenu(main, name);
		return AppRun.next(main, Fragment_WebView.class);
	}

	@Test
	public void fullScreenPageWithDeviceIdAsksBeforeClosing() {
		Fragment_WebView web = openPage("Pay a Bill");
		// The Pay a Bill page gets this device's id as a query parameter. A full-screen page hides
		// the top bar and shows the web toolbar in its place.
		String url = Utils.SERVER_URL + "files/pages/pay-bill.html?device_id=" + Constants.android_DeviceId;
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.topbar_rl_bg).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.ll_webToolBar).getVisibility());

		// Closing asks first: the activity is not finishing until the alert's positive button is
		// pressed.
		web.findViewById(R.id.webClose_iv).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertFalse(web.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(web::isFinishing));
	}

	@Test
	public void refreshOnlyPageUsesTheAndroidUrlAndClosesWithoutAsking() {
		Fragment_WebView web = openPage("Transit");
		// Transit loads its plain URL with no device id and keeps the top bar. With the page just
		// loaded, Back starts disabled while Refresh is enabled.
		assertEquals(Utils.SERVER_URL + "files/pages/transit.html", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.topbar_rl_bg).getVisibility());
		assertFalse(web.findViewById(R.id.webBack_iv).isEnabled());
		assertTrue(web.findViewById(R.id.webRefresh_iv).isEnabled());

		// The back key on this page finishes the activity at once, without an alert.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void cachedPageIsKeptForTheNextLaunchButNotItsClosedScreen() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		ContentApp.tapMenu(main, "Pay a Bill");
		Intent open = shadowOf(main).getNextStartedActivity();
		// The activity is built by hand from the recorded intent so it can be destroyed and then
		// built again from the same intent.
		ActivityController<Fragment_WebView> closed = Robolectric.buildActivity(Fragment_WebView.class, open).setup();
		WebView page = closed.get().findViewById(R.id.webView1);
		closed.pause().stop().destroy();
		// After destroy, the WebView is detached from its parent, and its context no longer wraps
		// the closed activity, so the kept page does not hold on to the dead screen.
		assertNull(page.getParent());
		assertNotSame(closed.get(), ((ContextWrapper) page.getContext()).getBaseContext());

		// A second launch of the same page reuses the very same WebView instance, now with the new
		// activity as its base context.
		Fragment_WebView again = Robolectric.buildActivity(Fragment_WebView.class, open).setup().get();
		assertSame(page, again.findViewById(R.id.webView1));
		assertSame(again, ((ContextWrapper) page.getContext()).getBaseContext());
	}

	@Test
	public void inlinePageGetsItsWholeText() {
		Fragment_WebView web = openPage("Library");
		// The Library page is passed to loadDataWithBaseURL as html text, and the whole paragraph
		// must be present, not a cut-down copy.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data
				.contains("<p>Open Monday to Thursday 9 AM - 9 PM, Friday and Saturday 9 AM - 5 PM. Study rooms #1 and #2 can be booked at the desk.</p>"));
	}

	@Test
	public void externalPageGoesToTheBrowser() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		// City Website is an external page: MainActivity starts an ACTION_VIEW intent with the
		// page URL instead of opening Fragment_WebView.
		ContentApp.tapMenu(main, "City Website");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Utils.SERVER_URL + "files/pages/riverton-about.html", browser.getDataString());
	}
}
