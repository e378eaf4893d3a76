/*
 * Shows one news record from the local database in a parallax scroll view, with a header image,
 * title, date and an HTML body rendered in a WebView, and lets the user step to neighbouring
 * records with arrow buttons. onCreateView reads the arguments, loads the sibling list and finds
 * the starting position. initComponent then binds the views, and setData fills them from newsArray
 * at currentIndex; each arrow click moves currentIndex and calls setData again. Tapping the header
 * image, or pulling it past a stretch threshold and releasing, opens an image gallery activity for
 * the current record. The isSocial flag, read once from the arguments, hides the title and the
 * shadow overlay and suppresses the release hint.
 */
package com.my.city.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prinotor.gg.R;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Shows one news item out of the items sharing its parent id, with prev/next arrows stepping
 * through that list by index (currentIndex).
 */
public class NewsDetailFragment extends Fragment implements OnClickListener {

	/**
	 * Parallax container; setData attaches the header image and the touch listener to it only when
	 * the current item has an image.
	 */
	ParallaxScrollView scrollView;

	LinearLayout ll_afterScroll;
	/**
	 * Rebuilt on every setData call, and the previous instance is removed from Rl_webParent and
	 * destroyed first, so at most one WebView is attached at a time.
	 */
	WebView news_web;

	ImageView news_bgImg, news_img_shadow;
	CustomTextView news_date, news_Share, releaseToView;
	CustomTextView news_Title;
	LinearLayout ll_News_dt;
	ImageView news_iv_next, news_iv_prev;
	RelativeLayout newsMainContainer;
	LinearLayout Ll_withoutImage;
	RelativeLayout Relative_imageContainer;
	RelativeLayout Rl_webParent;
	ImageView img_share;


	private News news;
	private String news_id, news_name;
	private List<News> newsArray;
	private DisplayImageOptions options;
	private LinearLayout ll_noResult;
	/**
	 * Built in initComponent and applied to each new WebView before it is added.
	 */
	RelativeLayout.LayoutParams webLayoutParams;
	private String news_parent_id;
	View v;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Stays -1 when news_id is not in the list, and onCreateView backs out in that case.
	 */
	private int currentIndex = -1;

	/**
	 * Header height in pixels set by setData; onScroll measures how far the image has stretched
	 * against it.
	 */
	int initialheight;
	/**
	 * Set by onScroll when the hint appears, and reset by setData and onResume so the hint can
	 * show again for each page and after each resume.
	 */
	boolean releaseHintShown = false;

	private boolean isSocial = false;
	/**
	 * Receives every touch event from gestureListener, so its onScroll runs while the parallax
	 * view is dragged.
	 */
	GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.news_detail, container, false);
		// The loader must be initialized before setData calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// The display options ask for a placeholder only when a placeholder bitmap has been loaded
		// into Constants.
		if (Constants.urlPlaceholder != null)
			options = Functions.getDisplayOptions(getActivity(), 0, true);
		else
			options = Functions.getDisplayOptions(getActivity(), 0, false);

		if (!Constants.isUpdateCalled)
			Constants.content_id = "";

		Bundle b = getArguments();
		news_id		= b.getString("news_id");
		news_parent_id = b.getString("news_parent_id");
		isSocial = b.getBoolean("isSocial", false);

		// Loads every item under news_parent_id; currentIndex is the position of news_id within this
		// list, and all later navigation indexes into it.
		newsArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, news_parent_id), 0, 0);

		// The match ignores case, and the first match wins, so duplicate ids resolve to the
		// earliest position.
		for (int i = 0; i < newsArray.size(); i++) {
			if (newsArray.get(i).getNews_id().equalsIgnoreCase(news_id)) {
				currentIndex = i;
				break;
			}
		}

		// Back navigation goes through the activity's onKeyDown with a null event; the inflated
		// view is still returned, unfilled.
		if (currentIndex == -1) {
			// Requested news item not found: go back
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else {
			// Called from onCreateView on the UI thread, so runOnUiThread runs the Runnable at
			// once and the views are filled before the view is returned.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initComponent();

					if (newsArray != null && newsArray.size() > 0) {
						setData();
					}
				}
			});
		}
		return v;
	}

	private void initComponent() {
		webLayoutParams		= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		releaseToView 		= (CustomTextView) v.findViewById(R.id.tv_release2View);
		releaseToView.setTextColor(Constants.topBar_Color);
		scrollView			= (ParallaxScrollView) v.findViewById(R.id.newsScrollView);
		Rl_webParent		= (RelativeLayout) v.findViewById(R.id.rl_webParent);
		Relative_imageContainer		= (RelativeLayout) v.findViewById(R.id.img_rl_news_detail);

		news_bgImg			= (ImageView)v.findViewById(R.id.news_detail_bg_img);
		news_img_shadow		= (ImageView)v.findViewById(R.id.news_img_shadow);
		ll_News_dt			= (LinearLayout)v.findViewById(R.id.ll_news_dt);

		news_Title			= (CustomTextView) v.findViewById(R.id.news_title);
		news_date			= (CustomTextView) v.findViewById(R.id.news_dateNtime);
		news_Share			= (CustomTextView) v.findViewById(R.id.news_share);
		ll_noResult			= (LinearLayout) v.findViewById(R.id.ll_noResult);
		news_iv_next		= (ImageView) v.findViewById(R.id.news_img_next);
		news_iv_prev		= (ImageView) v.findViewById(R.id.news_img_prev);

		news_iv_next.setOnClickListener(this);
		news_iv_prev.setOnClickListener(this);

		// A one-item list hides both arrows, since currentIndex is then both 0 and size-1.
		if (currentIndex == 0)		news_iv_prev.setVisibility(View.INVISIBLE);
		// For example, with three items and currentIndex 2 only the next arrow is hidden.
		if (currentIndex == newsArray.size()-1)		news_iv_next.setVisibility(View.INVISIBLE);


	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && scrollView != null) {
		}
	}

	/**
	 * Called once at creation and again after each arrow click, so each pass first resets what the
	 * previous item left behind: the release hint, the WebView and the visibility of the image
	 * views.
	 */
	private void setData() {
		releaseHintShown = false;
		news = newsArray.get(currentIndex);
		releaseToView.setVisibility(View.GONE);

		// The image branch is taken when there is a thumbnail list or when the item's showImage
		// flag is the string "true", compared without regard to case.
		if(!news.getNews_thumb_image().equalsIgnoreCase("")  || news.getNews_showImage().equalsIgnoreCase("true")) {

			news_bgImg.setVisibility(View.VISIBLE);
			// In normal mode the shadow overlay takes the clicks; in social mode the overlay is
			// hidden and the image itself does. Both paths lead to showImageViewer.
			if (!isSocial) {
				news_img_shadow.setVisibility(View.VISIBLE);
				news_img_shadow.setOnClickListener(this);
			}
			else {
				news_img_shadow.setVisibility(View.GONE);
				news_bgImg.setOnClickListener(this);
			}
			ll_News_dt.setBackgroundColor(Color.TRANSPARENT);

			// Thumbnails are stored comma-separated, and only the first entry is shown in the
			// header; "a.jpg,b.jpg" shows a.jpg.
			String[] results = news.getNews_thumb_image().toString().split(",");
			if(results!=null && results.length > 0) {
				imageLoader.displayImage(results[0], news_bgImg, options);
			}
			else {
				if (Constants.urlPlaceholder != null)
					news_bgImg.setImageBitmap(Constants.urlPlaceholder);
				else
					news_bgImg.setImageResource(R.drawable.no_image);
			}
			
			scrollView.init(MainActivity.instance, null);
			scrollView.setImageViewToParallax(news_bgImg);
			scrollView.setOnTouchListener(gestureListener);
			
			news_Title.setTextColor(Color.WHITE);
			news_date.setTextColor(Color.WHITE);

			// For example, a Global.dh of 1000 gives a 400-pixel header. The image and the shadow
			// share one LayoutParams object, so they keep the same height.
			initialheight = (int) (Global.dh*0.4);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) news_bgImg.getLayoutParams();
			layoutParams.height = (int) (Global.dh*0.4);
			news_bgImg.setLayoutParams(layoutParams);
			news_img_shadow.setLayoutParams(layoutParams);

		} else {

			// Without an image, touches are detached so pulls cannot raise the hint or open the
			// gallery, and the title and date switch to black on a grey band.
			scrollView.setOnTouchListener(null);
			news_Title.setTextColor(Color.BLACK);
			news_date.setTextColor(Color.BLACK);

			news_bgImg.setVisibility(View.GONE);
			news_img_shadow.setVisibility(View.GONE);
			Relative_imageContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll_News_dt.setBackgroundColor(getResources().getColor(R.color.calendar_grey_bg));

		}

		if (isSocial) {
			news_Title.setVisibility(View.GONE);
			news_Title.setText("");
		}
		else {
			news_Title.setVisibility(View.VISIBLE);
			news_Title.setText(news.getNews_title());
		}
		news_date.setText(""+ Functions.changeDateFormat(news.getNews_date()));

		if (news_web != null) {
			Rl_webParent.removeView(news_web);
			news_web.destroy();
		}

		news_web = new WebView(getActivity());
		news_web.setBackgroundColor(Color.WHITE);
		// JavaScript, plugins and a WebChromeClient are enabled for embedded media;
		// MyWebViewClient receives the item's parent id.
		news_web.getSettings().setJavaScriptEnabled(true);

		news_web.getSettings().setPluginState(PluginState.ON);
		news_web.setWebChromeClient(new WebChromeClient());
		news_web.setWebViewClient(new MyWebViewClient(news.getNews_parent_id(), false));
		// Padding is 10 density-independent pixels on each side; at a density of 2 that is 20
		// pixels.
		news_web.setPadding((int)(10*Global.density), (int)(10*Global.density), (int)(10*Global.density), (int)(10*Global.density));
		news_web.setLayoutParams(webLayoutParams);

		if(!news.getNews_description().equalsIgnoreCase("")){
			
			String content; 
			
			// The iframe check ignores case, and the true flag is passed to getHtmlData only on
			// API 21 and later.
			if(news.getNews_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				content = Functions.getHtmlData(news.getNews_description().toString(), true);
			else
				content = Functions.getHtmlData(news.getNews_description().toString(), false);
			
			
			news_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			ll_noResult.setVisibility(View.GONE);
		}

		else{
			// An empty description loads a blank page and shows the no-result panel instead.
			news_web.loadData("", "text/html", "UTF-8");
			ll_noResult.setVisibility(View.VISIBLE);
		}


		Rl_webParent.addView(news_web);
		news_web.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		news_Share.setVisibility(View.GONE);
		// The listener reads the field news when clicked, so it shares the title of whichever item
		// is current at that moment.
		news_Share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Functions.shareIntent(getActivity(),
						news.getNews_title());
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_detail_bg_img: {
				showImageViewer(currentIndex);
			}
			break;

			case R.id.news_img_shadow: {
				showImageViewer(currentIndex);
			}
			break;

			case R.id.news_img_next:{
				// Both arrows are made visible before setData, then next is hidden on reaching the
				// end; with three items, moving from 1 to 2 hides next.
				if(currentIndex < newsArray.size()-1){
					currentIndex ++;
					news_iv_prev.setVisibility(View.VISIBLE);
					news_iv_next.setVisibility(View.VISIBLE);
					setData();
					if(currentIndex >= newsArray.size()-1)
						news_iv_next.setVisibility(View.INVISIBLE);
				}

				// The view scrolls back to the top even when the index did not change.
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				scrollView.smoothScrollTo(0, 0);
			}
			break;

			case R.id.news_img_prev:{
				// Mirrors the next case: the prev arrow is hidden when moving to index 0.
				if(currentIndex > 0){
					currentIndex --;
					news_iv_prev.setVisibility(View.VISIBLE);
					news_iv_next.setVisibility(View.VISIBLE);
					setData();
					if(currentIndex <= 0)
						news_iv_prev.setVisibility(View.INVISIBLE);
				}

				scrollView.fullScroll(ScrollView.FOCUS_UP);
				scrollView.smoothScrollTo(0, 0);
			}
			break;

			default:
			break;
		}
	}

	/**
	 * Unlike the header, the gallery gets the full-size image list, split on commas, along with
	 * the title, the shared parent name, the date and the description of the record at objectPos.
	 */
	public void showImageViewer(int objectPos) {
		Intent intent = new Intent(getActivity(),ImageGallery.class);
		Bundle args = new Bundle ();
		String[] results= newsArray.get(objectPos).getNews_image().toString().split(",");
		args.putStringArray("IMG_URLS", results);
		args.putString("CONTENT_NAME", newsArray.get(objectPos).getNews_title());
		args.putString("PARENT_NAME", Constants.parent_name);
		args.putString("DATE_DETAIL", newsArray.get(objectPos).getNews_date());
		args.putString("OTHER_DETAIL", newsArray.get(objectPos).getNews_description());
		intent.putExtras(args);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the page's WebView goes with the view; setData builds a new one for a new view
		if (news_web != null) {
			Rl_webParent.removeView(news_web);
			news_web.destroy();
			news_web = null;
		}
	}

	@Override
	public void onResume() {
		// The WebView is paused and resumed along with the fragment.
		if (news_web != null)
			news_web.onResume();
		super.onResume();
		// A hint left visible from before the pause is cleared, so releasing a finger cannot open
		// the gallery without a fresh pull.
		releaseHintShown = false;
		if (releaseToView != null)
			releaseToView.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		if (news_web != null)
			news_web.onPause();
		super.onPause();
	}

	/**
	 * Opens the gallery on finger lift only if the hint is both visible and flagged; every event
	 * is also passed on to gestureDetector, whose result decides whether the touch is consumed.
	 */
	OnTouchListener gestureListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				if(releaseToView.getVisibility() == View.VISIBLE && releaseHintShown) {
					showImageViewer(currentIndex);
				}
			}
			break;

			default:
				break;
			}
			return gestureDetector.onTouchEvent(event);
		}
	};

	private class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Show the "release to view" hint once the image is stretched 20% beyond its initial height
			RelativeLayout.LayoutParams img_Params = (RelativeLayout.LayoutParams) news_bgImg.getLayoutParams();
			// The height difference is cast to float before dividing; with initialheight 400, a
			// height of 480 gives exactly 20% and shows the hint.
			if(((float)(img_Params.height - initialheight)/initialheight)*100f >= 20.0f && !releaseHintShown && !isSocial){
				releaseHintShown = true;
				releaseToView.setVisibility(View.VISIBLE);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}


}
