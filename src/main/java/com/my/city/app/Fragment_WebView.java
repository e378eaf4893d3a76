/*
 * Shows either a web page for a URL or a caller-supplied HTML fragment in a WebView, with an
 * optional toolbar and a blocking progress dialog. onCreate reads intent extras and global flags
 * from Constants, then either reuses a WebView cached for the URL in the static map or loads into
 * the inflated one. The inner client refreshes the toolbar buttons and the dialog on every page
 * start and finish. The back key, the top-bar back button and the toolbar close button all exit
 * through the same optional confirmation alert. onDestroy parks a cached view outside this screen
 * and resets the shared Constants flags for the next launch.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.HashMap;

/**
 * Serves as both the click listener for the top-bar back button and the listener for the
 * confirmation alert; its positive answer finishes the activity.
 */
public class Fragment_WebView extends Activity implements View.OnClickListener, AlertDialogManager.AlertListener
{
	private WebView				myWebView;
	private LinearLayout		webToolbar, menuOpener;
	public ProgressDialog		mDialog;
	/**
	 * An empty url selects HTML mode, where dataToLoad becomes the page body.
	 */
	private String				url			= "", dataToLoad = "";
	private MyCustomWebViewClient	myCustomWebViewClient;
	private ImageView			backBt, webBack, webForward, webStop, webRefresh, webClose;
	private CustomTextView		actionbar_tv_title;
	private RelativeLayout		topbar_rl_bg;
	private String				title		= "WEBSITE";
	private FrameLayout			webViewContainer;
	/**
	 * Toolbar buttons are drawn at alpha when the action is unavailable and at alphaVisible when
	 * it can be used.
	 */
	private float				alpha		= 0.5f,
										alphaVisible = 1.0f;
	/**
	 * Static, so cached WebViews outlive this activity and are shared by later launches. Keyed by
	 * URL; entries are added only when navigationCatch is true. Between launches a cached view is
	 * in no layout and its context's base is the application.
	 */
	public static HashMap<String, WebView>	webViewMap	= new HashMap<String, WebView>();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Removes the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, or the framework throws. The views
		// get a context whose base can move off this activity, as a cached WebView outlives it.
		setContentView(getLayoutInflater().cloneInContext(new MutableContextWrapper(this)).inflate(R.layout.webview, null));
		Constants.isWebActivity_Called = true;
		// getExtras() must not be null here, so every launch has to pass extras.
		url = this.getIntent().getExtras().getString("param_URL");
		// Without a TITLE extra, the bar keeps the default "WEBSITE".
		title = this.getIntent().getExtras().getString("TITLE", title);
		if(this.getIntent().getExtras().containsKey("param_DATA"))
		{
			dataToLoad = this.getIntent().getExtras().getString("param_DATA");
		}
		actionbar_tv_title = (CustomTextView) this.findViewById(R.id.actionbar_tv_title);
		actionbar_tv_title.setText(title);
		actionbar_tv_title.setTextColor(Constants.font_color);
		
		// Setting up top-action bar..
		topbar_rl_bg = (RelativeLayout) this.findViewById(R.id.topbar_rl_bg);
		topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		// In FULL_SCREEN mode the top bar is hidden, so initToolBar adds the close button as a way
		// out besides the back key.
		if(Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal())
		{
			topbar_rl_bg.setVisibility(View.GONE);
		}
		
		backBt = (ImageView) this.findViewById(R.id.actionbar_left_phone);
		backBt.setImageResource(R.drawable.back);
		backBt.setVisibility(View.VISIBLE);
		backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
		backBt.setOnClickListener(this);

		menuOpener = (LinearLayout) this.findViewById(R.id.linear);
		menuOpener.setVisibility(View.INVISIBLE);
		// END setting up top action bar..
		
		myWebView = (WebView) this.findViewById(R.id.webView1);
		webViewContainer = (FrameLayout) this.findViewById(R.id.frame_webViewContainer);

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// navigationCatch also decides below whether a freshly loaded view is stored in
		// webViewMap.
		if(Constants.navigationCatch)
		{
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		else
		{
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);

		// The client shows this dialog when a page starts and dismisses it when the page finishes;
		// being cancelable lets the user close it during a slow load.
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(true);

		myCustomWebViewClient = new MyCustomWebViewClient();
		myWebView.setWebViewClient(myCustomWebViewClient);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// An empty url takes the HTML branch, and nothing is cached.
		if(!url.equalsIgnoreCase(""))
		{
			// Reuse the cached WebView for this URL if there is one
			if(webViewMap.size() > 0 && webViewMap.get(url) != null)
			{
				webViewContainer.removeAllViewsInLayout();
				myWebView = null;
				// The freshly inflated WebView is dropped and the settings applied above stay on
				// it; the cached view keeps the settings from the launch that created it.
				myWebView = webViewMap.get(url);
				// A screen that still shows it (not yet destroyed) gives it up.
				if(myWebView.getParent() != null)
					((FrameLayout) myWebView.getParent()).removeViewAt(0);
				((MutableContextWrapper) myWebView.getContext()).setBaseContext(this);
				webViewContainer.addView(myWebView);
				// Undoes the onPause called when the previous owner was destroyed.
				myWebView.onResume();
				// onDestroy swapped in a plain client, so this reconnects the page callbacks to
				// this instance's toolbar and dialog.
				myWebView.setWebViewClient(myCustomWebViewClient);
			}else{
				myCustomWebViewClient = new MyCustomWebViewClient();
				myWebView.loadUrl(url);
				if(Constants.navigationCatch)
				{
					// Only fresh loads are cached; a later launch with the same URL then shows the
					// existing page state instead of reloading.
					webViewMap.put(url, myWebView);
				}
			}
		}
		else
		{
			myCustomWebViewClient = new MyCustomWebViewClient();
			// The viewport meta makes the fragment fit the device width while still allowing user
			// zoom.
			String html = "<html><head><title>Example</title><meta name=\"viewport\" content=\"width=device-width, target-densitydpi=device-dpi, initial-scale=0, maximum-scale=1, user-scalable=yes\"/></head>";
			html = html + "<body>" + dataToLoad + "</body></html>";
			myWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}

		// A value of zero or below, including the -1 that onDestroy sets, leaves the toolbar
		// hidden.
		if(Constants.navigationType > 0)
		{
			initToolBar();
		}
	}


	@Override
	public void onClick(View v)
	{
		// backBt is the only view that uses this activity as its click listener.
		if(v == backBt)
		{
			if(Constants.showAlert)
			{
				AlertDialogManager dialogManager = new AlertDialogManager(this, false, this.getString(R.string.alert_title), this.getString(R.string.alert_onWeb_msg), this.getString(R.string.alert_close), this.getString(R.string.alert_cancel), this);
				dialogManager.show();
			}
			else
			{
				finish();
			}
		}
	}

	/**
	 * Finds the toolbar buttons and sets their first state. In REFRESH mode, back, forward and
	 * stop are disabled and dimmed, so only refresh works, and the client skips its back and
	 * forward updates in that mode.
	 */
	private void initToolBar()
	{
		webToolbar = (LinearLayout) this.findViewById(R.id.ll_webToolBar);

		webBack = (ImageView) this.findViewById(R.id.webBack_iv);
		webForward = (ImageView) this.findViewById(R.id.webforward_iv);
		webStop = (ImageView) this.findViewById(R.id.webStop_iv);
		webRefresh = (ImageView) this.findViewById(R.id.webRefresh_iv);
		webClose = (ImageView) this.findViewById(R.id.webClose_iv);

		setBackward();
		setForward();
		setRefresh();
		setStop(true);

		if(Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal())
		{
			setClose();
		}
		
		if(Constants.navigationType == Constants.NavigationType.REFRESH.ordinal())
		{
			webBack.setEnabled(false);
			webForward.setEnabled(false);
			webStop.setEnabled(false);
			
			webBack.setAlpha(alpha);
			webForward.setAlpha(alpha);
			webStop.setAlpha(alpha);
		}

		webToolbar.setVisibility(View.VISIBLE);
		webToolbar.setBackgroundColor(Constants.topBar_Color);
	}

	/**
	 * Called again by the client on each page start and finish, so the dimming follows history as
	 * it changes; each call replaces the earlier listener. The null check covers launches where
	 * initToolBar never ran.
	 */
	private void setForward()
	{
		if(webForward != null)
		{
			if(myWebView.canGoForward())
			{
				webForward.setAlpha(alphaVisible);
			}
			else
			{
				webForward.setAlpha(alpha);
			}
			webForward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					myWebView.goForward();
				}
			});
		}
	}

	private void setBackward()
	{
		if(webBack != null)
		{
			if(myWebView.canGoBack())
			{
				webBack.setAlpha(alphaVisible);
			}
			else
			{
				webBack.setAlpha(alpha);
			}
			webBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					myWebView.goBack();
				}
			});
		}
	}

	/**
	 * Refresh has no dimmed state; it can always be clicked.
	 */
	private void setRefresh()
	{
		if(webRefresh != null)
		{
			webRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					myWebView.reload();
				}
			});
		}
	}

	/**
	 * Runs only in FULL_SCREEN mode and follows the same alert-or-finish path as the back button.
	 */
	private void setClose()
	{
		if(webClose != null)
		{
			webClose.setVisibility(View.VISIBLE);
			webClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					if(Constants.showAlert)
					{
						AlertDialogManager dialogManager = new AlertDialogManager(Fragment_WebView.this, false, Fragment_WebView.this.getString(R.string.alert_title), Fragment_WebView.this.getString(R.string.alert_onWeb_msg), Fragment_WebView.this.getString(R.string.alert_close), Fragment_WebView.this.getString(R.string.alert_cancel), Fragment_WebView.this);
						dialogManager.show();
					}
					else
					{
						Fragment_WebView.this.finish();
					}
				}
			});
		}
	}

	/**
	 * The client passes true when a load starts and false when it finishes, so stop looks active
	 * only while a page is loading.
	 */
	private void setStop(boolean canStop)
	{
		if(webStop != null)
		{
			if(canStop)
			{
				webStop.setAlpha(alphaVisible);
			}
			else
			{
				webStop.setAlpha(alpha);
			}
			webStop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					myWebView.stopLoading();
				}
			});
		}
	}

	/**
	 * Connects WebView page events to the activity's progress dialog and toolbar state.
	 */
	private class MyCustomWebViewClient extends WebViewClient
	{
		public MyCustomWebViewClient()
		{
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			showProgressDialog();
			// In REFRESH mode this is skipped, so the back and forward buttons that initToolBar
			// dimmed stay dimmed.
			if(Constants.navigationType != Constants.NavigationType.REFRESH.ordinal())
			{
				setBackward();
				setForward();
			}
			setStop(true);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			dismissProgressDialog();
			if(Constants.navigationType != Constants.NavigationType.REFRESH.ordinal())
			{
				setBackward();
				setForward();
				setStop(false);
			}
		}

		/**
		 * Every link is loaded in this same view and the method returns true, so navigation never
		 * leaves the app. The isShowing guard keeps the later onPageStarted call from showing the
		 * dialog twice.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			showProgressDialog();
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the press event of the back key is handled; every other key goes to the default
		// handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_BACK:

					if(Constants.showAlert)
					{
						AlertDialogManager dialogManager = new AlertDialogManager(this, false, this.getString(R.string.alert_title), this.getString(R.string.alert_onWeb_msg), this.getString(R.string.alert_close), this.getString(R.string.alert_cancel), this);
						dialogManager.show();
					}
					else
					{
						finish();
					}
					// Returning true consumes the key, so the default back behaviour does not also
					// finish the activity while the alert is open.
					return true;
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAlertClick(int buttonClicked)
	{
		switch(buttonClicked)
		{
			// Only the positive button, labelled as close, leaves the screen; the other buttons
			// keep the page open.
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
	}

	@Override
	protected void onDestroy()
	{	
		// Pauses rather than destroys, since the same view may be stored in webViewMap and reused
		// by a later launch; a stored view leaves this screen's views, client and context.
		myWebView.onPause();
		// Runs only if this screen still holds the cached view; if a later launch has already
		// moved it into its own container, that screen's state is left alone.
		if(webViewMap.get(url) == myWebView && myWebView.getParent() == webViewContainer)
		{
			webViewContainer.removeView(myWebView);
			myWebView.setWebViewClient(new WebViewClient());
			((MutableContextWrapper) myWebView.getContext()).setBaseContext(getApplicationContext());
		}
		myCustomWebViewClient = null;
		dismissProgressDialog();
		Constants.isWebActivity_Called = false;
		// Restores the shared defaults: caching on, no toolbar (-1), no confirmation alert. The
		// next launcher must set them again before starting this activity.
		Constants.navigationCatch = true;
		Constants.navigationType = -1;
		Constants.showAlert = false;
		super.onDestroy();
	}

	/**
	 * The isDestroyed check stops client callbacks that arrive after destruction from showing a
	 * dialog on a dead window. The loader layout is set after show() and replaces the dialog's
	 * default content.
	 */
	public void showProgressDialog()
	{
		if(!isDestroyed() && mDialog != null && !mDialog.isShowing())
		{
			mDialog.show();
			mDialog.setContentView(R.layout.loader_dialog);
		}
	}

	/**
	 * Safe to call at any time, since it does nothing when the dialog is already hidden.
	 */
	public void dismissProgressDialog()
	{
		if(mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
	}
}
