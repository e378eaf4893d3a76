package com.my.city.app.utils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the HTML descriptions on the detail screens. A tapped link is not loaded into
 * the description itself: tel: dials, mailto: writes a mail, anything else opens in the in-app
 * browser (Fragment_WebView) titled with the open section's name.
 */
public class MyWebViewClient extends WebViewClient {

	/**
	 * @param parentId id of the content's parent (the menu id when fromCalendar); links open the
	 *            same way whatever the parent, so neither argument changes the behaviour.
	 */
	public MyWebViewClient(String parentId, boolean fromCalendar) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			Functions.callPerson(view.getContext(), url.substring(4));
		} else if (url.startsWith("mailto:")) {
			Functions.sendMailTo(view.getContext(), url.substring(7));
		} else {
			Functions.openBrowser_Act((Activity) view.getContext(), url, Constants.parent_name, "");
		}
		return true;
	}
}
