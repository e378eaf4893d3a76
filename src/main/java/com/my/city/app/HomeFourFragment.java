/*
 * Builds a home dashboard screen. When the view is created, it reads dashboard menu, weather, city
 * and news feed rows from the database and fills in the city name and temperature. After the first
 * global layout pass, it lays the dashboard entries out as pages of a grid inside a horizontal
 * scroll view, with an optional bar for the last two entries and an optional news feed pager. The
 * measured heights of these rows decide whether the city row and the news row are hidden on short
 * screens. Touches on the scroll view go through a gesture detector, so flings and releases snap
 * to whole pages. Tapping an entry calls menuClick, which sets static state in MainActivity and
 * Constants and then opens a URL, another app or a new content fragment.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.prinotor.gg.R;
import com.my.city.app.adapter.HomeNewsAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Implements OnTouchListener so that setData can register the fragment itself on the horizontal
 * scroll view; all per-screen state lives in the fields below and is shared between the layout
 * code and the touch handlers.
 */
public class HomeFourFragment extends Fragment implements OnTouchListener {
	private View v;
	/**
	 * The four lists start empty and are replaced as a whole by initList; menu views store indexes
	 * into dashboardMenus, and menuClick reads dashboardMenus or newsFeeds at that index when a
	 * tap happens.
	 */
	private List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
	private List<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();
	private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
	private List<NewsFeedMenu> newsFeeds = new ArrayList<NewsFeedMenu>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout llTop_container, ll_mainMenu_container, ll_cityDetail, ll_newsFeedContainer, ll_bottomTwoMenu_container;
	private CustomTextView tv_cityName, tv_cityTemp;
	private ImageView iv_cityTempIcon;
	private LayoutParams textLayoutparams;
	private ViewPager newsFeedPager;
	private ImageView pagerLeft_img, pagerRight_img;
	private LayoutInflater inflater;
	private HomeNewsAdapter homeNewsAdapter;
	private LinearLayout linearLayout_parent;
	private HorizontalScrollView horizontalScrollView;
	private GestureDetector mGestureDetector;

	private boolean isNewsVisible = false;
	/**
	 * Number of dashboard entries placed in the grid: the full count, or two fewer when the bottom
	 * bar takes the last two.
	 */
	private int totalMenusInView;
	/**
	 * Each page of the grid holds column × row cells; showMenus sets row to 2 or 3, while column
	 * stays 3.
	 */
	private int column = 3;
	private int row = 2;
	/**
	 * Cursor into dashboardMenus that is shared by showThreeMenu and createPageMenu; each created
	 * cell advances it, and showMenus resets it to 0 before building.
	 */
	private int pos = 0;
	/**
	 * Available height, taken in the global layout callback and compared against the sum of the
	 * measured row heights in showMenus.
	 */
	private int parent_h = 0;
	private int bottom_h = 0;
	private int horiHeight = 0;
	private int newsFeed_h = 0;
	private int item_H;
	private int detail_h = 0;
	private ImageView home_h_mainiv;
	private DisplayImageOptions options;
	/**
	 * Makes sure Functions.getDisplayOptions runs at most once per fragment instance once a
	 * placeholder exists; onCreateView, getView and getBottom_view all check it.
	 */
	private boolean hasHolder = false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a placeholder, options are built once through Functions.getDisplayOptions; without
		// one, plain options that cache in memory and on disk are used.
		if (Constants.urlPlaceholder != null)
		{
			if (!hasHolder)
			{
				hasHolder = true;
				options=Functions.getDisplayOptions(MainActivity.instance, 60,true);
			}
		}
		else
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true).build();
		// The activity header is switched to the home header before this fragment's layout is
		// inflated.
		MainActivity.instance.setHomeHeader();
		return inflater.inflate(R.layout.fragment_home_four, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// v must be set before initComponent, because every findViewById there goes through it.
		v = view;
		super.onViewCreated(view, savedInstanceState);
		// Order matters: setData reads cityInfos and weatherInfos at index 0, so initList has to
		// fill them first, or get(0) on an empty list would throw.
		initComponent();
		initList();
		setData();		
	}

	private void initComponent() {// setting the views
		// This inflater, built from the activity, is the one later used by showMenus, getView and
		// getBottom_view.
		inflater = LayoutInflater.from(MainActivity.instance);
		home_h_mainiv = (ImageView) v.findViewById(R.id.home_h_mainiv);
		linearLayout_parent = (LinearLayout) v.findViewById(R.id.linearLayout1);
		llTop_container = (LinearLayout) v.findViewById(R.id.llTop_container);
		ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
		tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
		tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
		iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
		ll_newsFeedContainer = (LinearLayout) v.findViewById(R.id.ll_newsFeed);
		newsFeedPager = (ViewPager) v.findViewById(R.id.pager);
		pagerLeft_img = (ImageView) v.findViewById(R.id.pagerLeft_iv);
		pagerRight_img = (ImageView) v.findViewById(R.id.pagerRight_iv);
		horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView1);
		ll_mainMenu_container = (LinearLayout) v.findViewById(R.id.ll_mainMenuDock);
		ll_bottomTwoMenu_container = (LinearLayout) v.findViewById(R.id.ll_bottomTwoButton);

		// setting and capturing the height of parent
		ViewTreeObserver vto = v.findViewById(R.id.rl_main).getViewTreeObserver();
		// The menus are built only after layout, because horizontalScrollView.getWidth() gives the
		// page width and the parent height is only known then.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				linearLayout_parent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				// getHeight returns the laid-out height, which is used as the space available for
				// all rows in showMenus.
				parent_h = linearLayout_parent.getHeight();
				synchronized (dashboardMenus) {
					if (dashboardMenus.size() < 0)
						initList();
					showMenus(horizontalScrollView.getWidth());
				}
				ViewTreeObserver obs = v.findViewById(R.id.rl_main).getViewTreeObserver();
				// The listener removes itself after its first run; createPageMenu appends pages
				// without clearing the container, so further runs would add duplicate pages.
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		textLayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutparams.setMargins(0, 10, 0, 10);
		// Fed from onTouch; its onFling moves the dock one page at a time.
		mGestureDetector = new GestureDetector(new MyGestureDetector());
	}

	/**
	 * Each query goes through a new DBParser on a readable database, and each result replaces its
	 * list rather than adding to it.
	 */
	private synchronized void initList() {
		dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);
		weatherInfos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
		cityInfos = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
		newsFeeds = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);
	}	

	private synchronized void setData() {
		// When weather is enabled, this shows the first city row and the first weather row, so
		// both lists need at least one entry.
		if (Utils.showWeather_info) {
			ll_cityDetail.setVisibility(View.VISIBLE);
			tv_cityName.setText(cityInfos.get(0).getName());
			tv_cityTemp.setText(weatherInfos.get(0).getTemp());
			tv_cityName.setTextColor(Constants.font_color);
			tv_cityTemp.setTextColor(Constants.font_color);
			String weatherFile=Functions.has_weatherIcon(MainActivity.instance);
			// Offline, a previously stored icon file is shown if the returned path is not empty.
			if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase(""))
			{
				Picasso.with(MainActivity.instance).load(new File(weatherFile)).into(iv_cityTempIcon);
			}
			// The icon is loaded into weather_Target rather than straight into the view, so the
			// bitmap can also be saved for later offline use.
			if (!weatherInfos.get(0).getTemp_icon().equalsIgnoreCase(""))
			Picasso.with(MainActivity.instance).load(weatherInfos.get(0).getTemp_icon()).into(weather_Target);

			ll_cityDetail.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Measured here so that showMenus can count the city row when checking whether
			// everything fits.
			detail_h = ll_cityDetail.getMeasuredHeight();
		} else
			ll_cityDetail.setVisibility(View.GONE);
		// The scroll view gets no overscroll effect and no scrollbar, and its touches go to
		// onTouch, which does the page snapping.
		horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.setOnTouchListener(this);
	}
	
	
	/**
	 * Shows the loaded weather icon and stores it for offline use
	 */
	Target weather_Target=new Target() {
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Only a non-null bitmap is shown and passed to save_weatherIcon.
			if (bitmap!=null)
			{
				iv_cityTempIcon.setImageBitmap(bitmap);
				try {
					Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bitmap);
				} catch (NullPointerException e) {
					
				}
			}
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	}; 

	/**
	 * Lays out the dashboard for the given scroll view width. When the bottom pair is shown, the
	 * last two dashboard entries go there, and the grid shows only the first `menuCount - 2` in two rows.
	 * Otherwise all entries go in three rows. Each column gets `width / 3`. For example, a 1080 px
	 * width gives items 360 px wide.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void showMenus(int width) {
		int menuCount = dashboardMenus.size();
		if (Utils.showBottomTwo)
		{
			row = 2;
			totalMenusInView = menuCount - 2;
			ll_bottomTwoMenu_container.setVisibility(View.VISIBLE);
			show_bottomTwo_menu();
		}else
		{
			row = 3;
			ll_bottomTwoMenu_container.setVisibility(View.GONE);
			totalMenusInView = menuCount;
		}

		// A throwaway item is inflated only to read its natural height.
		View v = inflater.inflate(R.layout.lyt_home_typefour_item, null);
		v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		item_H = v.getMeasuredHeight();

		int item_W = width / column;

		// setNewsFeed sets isNewsVisible, so it must run before the news height is read below.
		if (Utils.showNewsFeed_info)
		{
			setNewsFeed();
		}
		
		ll_bottomTwoMenu_container.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// bottom_h is one of the heights summed in the fit check below.
		bottom_h = ll_bottomTwoMenu_container.getMeasuredHeight();
		
		if (isNewsVisible)
		{
			ll_newsFeedContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			newsFeed_h = ll_newsFeedContainer.getMeasuredHeight();
		}

		// Page building starts again from the first entry.
		pos = 0;

		// The remainder chooses how the last, partial row is laid out. For example, 8 entries with
		// two rows give 8 % 3 = 2: the first page is entries 0–5, and the second page has entries
		// 6 and 7 at the row's ends with a blank between them, then a row of three blanks. With no
		// entries at all, one page of blank cells is built.
		if(totalMenusInView<=0)
		{
			createPageMenu(item_W, 0);
		}else if (totalMenusInView % 3 == 0)
		{
			showThreeMenu(item_W, 0);
		} else if (totalMenusInView % 3 == 1)
		{
			showThreeMenu(item_W, 1);
		} else if (totalMenusInView % 3 == 2)
		{
			showThreeMenu(item_W, 2);
		}

		// The scroll view is reset to full width and wrap-content height before it is measured, so
		// horiHeight reflects the pages just added.
		LayoutParams horiLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		horizontalScrollView.setLayoutParams(horiLayoutParams);

		horizontalScrollView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		horiHeight = horizontalScrollView.getMeasuredHeight();

		llTop_container.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		// Hides rows that don't fit. For example, parent_h 1000, detail 100, news 200, dock 600,
		// bar 150 and density 2 needs 1060, so the city row is hidden. Recomputed without it, the
		// need is 950, so the news row stays.
		if (parent_h < (detail_h + newsFeed_h + horiHeight + bottom_h + 5 * Global.density)) {
			ll_cityDetail.setVisibility(View.GONE);
			detail_h = 0;
			if (parent_h < (detail_h + newsFeed_h + horiHeight + bottom_h)) 
			{
				ll_newsFeedContainer.setVisibility(View.GONE);
			}
		}
		// The top container gets weight 1 so that it takes whatever height is left; the cast
		// requires its parent to be a LinearLayout.
		LayoutParams topLayoutParams = (LayoutParams) llTop_container.getLayoutParams();
		topLayoutParams.weight = 1;
		llTop_container.setLayoutParams(topLayoutParams);
	}
	
	/**
	 * Set up news feeds
	 */
	private synchronized void setNewsFeed() {
		// The news row is shown only when there is at least one feed; otherwise isNewsVisible is
		// cleared and the row is hidden.
		if (newsFeeds != null && newsFeeds.size() > 0) {
			isNewsVisible = true;
			ll_newsFeedContainer.setVisibility(View.VISIBLE);
			// The pager has a fixed height of 90 dp in pixels; for example, a density of 2.0 gives
			// 180 px.
			newsFeedPager.getLayoutParams().height = (int) (90 * Global.density);
			homeNewsAdapter = new HomeNewsAdapter(HomeFourFragment.this, newsFeeds);
			newsFeedPager.setAdapter(homeNewsAdapter);
			setFeedController();
			// While a finger is down on the pager, the parent is asked not to intercept, so
			// horizontal swipes move the pager rather than an outer scroll; the event is then
			// passed on to the pager itself, and the listener reports it as handled.
			newsFeedPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of child view					
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN :
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP :
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}

					v.onTouchEvent(event);
					return true;
				}
			});
		} else {
			isNewsVisible = false;
			ll_newsFeedContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds pages until every grid entry is placed. Each createPageMenu call advances pos by at
	 * least one while pos is below totalMenusInView, so the loop ends.
	 */
	private synchronized void showThreeMenu(int item_W, int minus) {
		while (pos < totalMenusInView) {
			createPageMenu(item_W, minus);
		}
	}

	/**
	 * Builds one page, a vertical container holding row horizontal rows, and appends it to
	 * ll_mainMenu_container; each child of that container is one page, which is what onFling
	 * counts.
	 */
	private synchronized void createPageMenu(int item_W, int minus) {
		LinearLayout subContainer = new LinearLayout(MainActivity.instance);
		subContainer.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < row; i++) {
			LinearLayout layout = new LinearLayout(MainActivity.instance);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Reset for each row: a row that holds the two-item or one-item tail is not padded
			// with extra blanks afterwards.
			boolean addBlank = true;
			for (int j = 0; j < column; j++) {
				// Because totalMenusInView − minus is a multiple of 3 and column is 3, the tail
				// group always begins at the first cell of a row; full cells take item_W plus
				// weight, while tail cells take item_W without weight.
				if (pos < totalMenusInView - minus) {
					layout.addView(getView(C_gravity.Normal, pos, item_W, true, false));
					pos++;
				} else if (pos < totalMenusInView) {
					// With two left over, the row reads entry, blank, entry; with one left over,
					// it reads blank, entry, blank, keeping the single entry centred.
					if (minus == 2) {
						addBlank = false;
						layout.addView(getView(C_gravity.Left, pos, item_W, false,false));
						layout.addView(getView(C_gravity.Blank, -1, item_W, true,false));
						layout.addView(getView(C_gravity.Right, pos + 1, item_W, false,false));
						pos += 2;
					} else if (minus == 1) {
						addBlank = false;
						layout.addView(getView(C_gravity.Blank, -1, item_W, false,false));
						layout.addView(getView(C_gravity.Normal, pos, item_W, false,false));
						layout.addView(getView(C_gravity.Blank, -1, item_W, false,false));
						pos++;
					}
				} else {
					// When the entries ran out before this row, the row is filled with blank cells
					// so the cells of every row line up.
					if (addBlank) {
						layout.addView(getView(C_gravity.Blank, -1, item_W, false,false));
					}
				}
			}
			subContainer.addView(layout);
		}
		ll_mainMenu_container.addView(subContainer);
	}
	
	
	/**
	 * Clears the bar and adds the last two dashboard entries, each matching the parent's width
	 * with weight 1 so they split the bar equally. With only one entry, the first check fails and
	 * index 0 is added alone.
	 */
	private synchronized void show_bottomTwo_menu()
	{
		ll_bottomTwoMenu_container.removeAllViews();
		if (dashboardMenus.size() >= 2)
			ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 2, -1,true, true));
	
		if (dashboardMenus.size() >= 1)
			ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 1, -1, true, true));
	}
	
	/**
	 * Same item as `getView`, but it is sized to the bar. A width of -1 equals MATCH_PARENT, each item
	 * gets weight 1, and the icon spans the full width. A loaded icon is shown as-is, without
	 * `getCroppedBitmap`.
	 */
	private View getBottom_view(C_gravity gravity, final int position, int width, boolean addWeight, boolean iconWidth) {
		// Built like getView, except for the size and the uncropped bitmap described above.
		View v = inflater.inflate(R.layout.lyt_home_typefour_item, null);
		LinearLayout llMainLayout = (LinearLayout) v.findViewById(R.id.typeFourMain);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		if (addWeight)
			params.weight = 1;

		switch (gravity) {
		case Left: {
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		}
		case Right: {
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		default: {
			params.gravity = Gravity.CENTER | Gravity.BOTTOM;
			break;
		}
		}

		llMainLayout.setPadding(10, 5, 10, 8);
		llMainLayout.setLayoutParams(params);

		ImageView menuIcon = (ImageView) v.findViewById(R.id.iconImg);
		menuIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth? LayoutParams.MATCH_PARENT:(int)(60 * Global.density), (int) (60 * Global.density)));
		if (gravity != C_gravity.Blank) {

			// setting the image of menu
			if (Constants.urlPlaceholder != null)
			{
				if (!hasHolder)
				{
					hasHolder=true;
					options=Functions.getDisplayOptions(MainActivity.instance, 60,true);
				}
			}
			
			
			// An entry with an empty icon URL gets the cropped placeholder directly, and the
			// loader is not called.
			if (Constants.urlPlaceholder != null && dashboardMenus.get(position).getmenu_item_icon().equalsIgnoreCase(""))
			{
				menuIcon.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
			}
			else
			imageLoader.displayImage(dashboardMenus.get(position).getmenu_item_icon(), menuIcon, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (view != null && Constants.urlPlaceholder != null)
						((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (view != null && loadedImage != null)
						((ImageView) view).setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (view != null && Constants.urlPlaceholder != null)
						((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
				}
			});
			
			CustomTextView menuTitle = (CustomTextView) v.findViewById(R.id.titleTxt);
			menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			menuTitle.setText(dashboardMenus.get(position).getmenu_item_name());
			menuTitle.setTextColor(Constants.font_color);
			
			// The index is stored on the view and read back in onClick, so the click resolves
			// against dashboardMenus as it is at tap time.
			llMainLayout.setTag(R.string.positionTag, position);
			llMainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						
						int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
						menuClick(dashboardMenus.get(pos)
								.getmenu_item_name(), pos,false);
					} catch (Exception e) {
					}
				
				}
			});
		}

		return llMainLayout;
	}

	/**
	 * Builds one grid cell from lyt_home_typefour_item and returns the view found as typeFourMain.
	 * A Blank cell gets only size, padding and gravity, with no icon, title or click listener. A
	 * loaded icon is passed through getCroppedBitmap at its own width; a failed or cancelled load
	 * shows the cropped placeholder when one exists.
	 */
	private View getView(C_gravity gravity, final int position, int width, boolean addWeight, boolean iconWidth) {
		View v = inflater.inflate(R.layout.lyt_home_typefour_item, null);
		LinearLayout llMainLayout = (LinearLayout) v.findViewById(R.id.typeFourMain);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		if (addWeight)
			params.weight = 1;

		switch (gravity) {
		case Left: {
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		}
		case Right: {
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		default: {
			params.gravity = Gravity.CENTER | Gravity.BOTTOM;
			break;
		}
		}

		llMainLayout.setPadding(10, 5, 10, 8);
		llMainLayout.setLayoutParams(params);

		ImageView menuIcon = (ImageView) v.findViewById(R.id.iconImg);
		// When iconWidth is false, the icon is a 60 dp square; for example, a density of 3 gives
		// 180 × 180 px.
		menuIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth? LayoutParams.MATCH_PARENT:(int)(60 * Global.density), (int) (60 * Global.density)));
		if (gravity != C_gravity.Blank) {

			// setting the image of menu
			if (Constants.urlPlaceholder != null)
			{
				if (!hasHolder)
				{
					hasHolder=true;
					options=Functions.getDisplayOptions(MainActivity.instance, 60,true);
				}
			}
			
			
			// An empty icon URL with a placeholder present skips the network load and shows the
			// placeholder.
			if (Constants.urlPlaceholder != null && dashboardMenus.get(position).getmenu_item_icon().equalsIgnoreCase(""))
			{
				menuIcon.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
			}
			else
			imageLoader.displayImage(dashboardMenus.get(position).getmenu_item_icon(), menuIcon, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (view != null && Constants.urlPlaceholder != null)
						((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (view != null && loadedImage != null)
						((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(loadedImage, loadedImage.getWidth()));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (view != null && Constants.urlPlaceholder != null)
						((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
				}
			});
			
			CustomTextView menuTitle = (CustomTextView) v.findViewById(R.id.titleTxt);
			menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			menuTitle.setText(dashboardMenus.get(position).getmenu_item_name());
			menuTitle.setTextColor(Constants.font_color);
			
			// Stores the list position on the view; onClick parses it back and passes it to
			// menuClick with isNewsFeed set to false.
			llMainLayout.setTag(R.string.positionTag, position);
			llMainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						
						int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
						menuClick(dashboardMenus.get(pos)
								.getmenu_item_name(), pos,false);
					} catch (Exception e) {
					}
				
				}
			});
		}

		return llMainLayout;
	}

	/****
	 * 
	 * @param menuItemName
	 *            menu text which is clicked
	 * @param position
	 *            postion in list of category item
	 */

	public void menuClick(final String menuItemName, final int position,final boolean isNewsFeed) {
		// The progress dialog is shown first; the remaining work runs through runOnUiThread, which
		// runs it immediately when the caller is already on the UI thread.
		MainActivity.showProgressDialog();
		MainActivity.hideHandler(1000);
		MainActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				// Category, subcategory and pager positions are reset so that the screen opened
				// next starts at its first item.
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;
				
				MainActivity.menuSIndex = position;
				// The branches below read Constants.menuType and the URL fields right after this
				// call, using the dashboard entry or the news entry at position.
				if (!isNewsFeed)
					MainActivity.identifyData(dashboardMenus.get(position));
				else
					MainActivity.identifyData(newsFeeds.get(position));

				if (Constants.menuType.equalsIgnoreCase("html")) {
					// An installed app named by android_app_url takes priority over any URL.
					if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) { // opening another app
						Functions.openApp(MainActivity.instance, Constants.android_app_url);
					} else {
						boolean canAppend = true;
						// A non-empty android_url replaces menu_item_url, and canAppend becomes
						// false, which is then passed to openWebURL.
						if (!Constants.android_url.equalsIgnoreCase("")) { // browser has some additional links for android then it will get used
							Constants.menu_item_url = Constants.android_url;
							canAppend = false;
						}
						// a news feed entry has no web settings of its own: the dashboard's are not read for it
						if (!isNewsFeed && dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes")) // append the url to get device_id
							Constants.menu_item_url = Constants.menu_item_url + (Constants.menu_item_url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;

						if (!isNewsFeed && dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
							// opening the url in external browser
							Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, canAppend);
						} else {
							// For the internal browser, three settings are taken from the
							// dashboard entry: whether navigation is caught, the navigation type
							// and whether an alert is shown; a news entry gets false, an empty
							// type and false.
							Constants.navigationCatch = (!isNewsFeed && dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes"));
							Functions.setWebNavigationType(isNewsFeed ? "" : dashboardMenus.get(position).getMenu_web_navigationType().toString());
							Constants.showAlert = (!isNewsFeed && dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes"));
							// internal browser will open : show alert is added 	
							MainActivity.instance.gotoDashboard();
							Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
						}
					}
				} else {
					// url loading must be defined
					if (Constants.objType == 0) {
					} else if (Constants.objType == 1) {
					} else if (Constants.objType == 2) {
					}
					
					
					// Maps the trimmed menu type to a category number from 1 to 8; a type that
					// matches none of them leaves current_OpenCategory as it was.
					if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall"))
						Constants.current_OpenCategory = 1;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places"))
						Constants.current_OpenCategory = 2;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news"))
						Constants.current_OpenCategory = 3;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses"))
						Constants.current_OpenCategory = 4;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar"))
						Constants.current_OpenCategory = 5;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE")))
						Constants.current_OpenCategory = 6;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT")))
						Constants.current_OpenCategory = 7;
					else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION"))
						Constants.current_OpenCategory = 8;

					FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
					// Pops the back stack down to and including the entry with id 1 before the new
					// screen is pushed.
					fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					FragmentTransaction ft = fragmentManager.beginTransaction();
					Fragment fragment;
					// "MY REPORT" opens MyReports_Fr; "OPINION" opens OpinionMain_Fr after
					// clearing opinion data; every other type opens CategoryViewerFragment with
					// the common bundle.
					if (!Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
						if (!Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
							fragment = new CategoryViewerFragment();
							fragment.setArguments(Functions.getCommonBundle());
						} else {
							fragment = new OpinionMain_Fr();
							MainActivity.instance.clearOpinionData();
						}
					} else {
						fragment = new MyReports_Fr();
					}
					// Static views and the back-load listener list are reset so the next fragment
					// builds them fresh.
					CommonFragment.v = null;
					BusinessFragment.v = null;
					CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
					ft.replace(R.id.content_frame, fragment);
					// Only CommonFragment screens go on the back stack, named after the fragment
					// in content_frame at this point, since the replace has not been committed
					// yet.
					if (fragment instanceof CommonFragment)
					{
						ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
					}
					ft.commit();
				}
			}
		});
	}
	
	/**
	 * With one feed, both arrows are hidden and disabled. With more, the left arrow starts dimmed
	 * because the pager starts at item 0, every scroll-state change refreshes both arrows, and the
	 * arrows step the pager by one.
	 */
	private void setFeedController() {
		if (newsFeeds != null && newsFeeds.size() > 0) {
			if (newsFeeds.size() == 1) {
				pagerLeft_img.setClickable(false);
				pagerRight_img.setClickable(false);
				pagerLeft_img.setVisibility(View.GONE);
				pagerRight_img.setVisibility(View.GONE);
			} else {
				pagerLeft_img.setClickable(true);
				pagerRight_img.setClickable(true);
				pagerLeft_img.setAlpha(alpha);
				pagerRight_img.setAlpha(alphaVisible);
				newsFeedPager.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						setFeedControlVisibility();	
					}
				}); 
				pagerLeft_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPagerScreen(newsFeedPager.getCurrentItem() - 1);
					}
				});
				pagerRight_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setPagerScreen(newsFeedPager.getCurrentItem() + 1);						
					}
				});
			}
		}
	}
	
	/**
	 * Dimmed and fully visible alpha values for the pager arrows.
	 */
	private float alpha = 0.5f, alphaVisible = 1.0f;
	/**
	 * Runs only when there is more than one feed. For example, with 4 feeds, item 0 dims and
	 * disables the left arrow, item 3 dims and disables the right arrow, and items 1 and 2 enable
	 * both.
	 */
	private void setFeedControlVisibility() {
		if (newsFeeds.size() > 1)
		{
			int currPos = newsFeedPager.getCurrentItem();
			int size = newsFeeds.size();
		
			if (currPos == 0) {
				pagerLeft_img.setAlpha(alpha);
				pagerRight_img.setAlpha(alphaVisible);
				pagerLeft_img.setClickable(false);
				pagerRight_img.setClickable(true);
			} else if (currPos == size - 1) {
				pagerLeft_img.setAlpha(alphaVisible);
				pagerRight_img.setAlpha(alpha);
				pagerLeft_img.setClickable(true);
				pagerRight_img.setClickable(false);
			} else {
				pagerLeft_img.setAlpha(alphaVisible);
				pagerRight_img.setAlpha(alphaVisible);
				pagerLeft_img.setClickable(true);
				pagerRight_img.setClickable(true);
			}		
		}
	}
	
	/**
	 * Moves the pager with a smooth scroll.
	 */
	private void setPagerScreen(int pos) {
		newsFeedPager.setCurrentItem(pos, true);
	}
	
	/**
	 * Horizontal Scroll view decoration
	 */
	private static final int SWIPE_MIN_DISTANCE = 1;
	/**
	 * Velocity is in pixels per second, as GestureDetector reports it; combined with a 1 px
	 * distance, almost any quick horizontal flick counts.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Index of the page the dock snaps to; onFling and onTouch both update it.
	 */
	private int mActiveFeature = 0;

	/**
	 * A fling whose finger moves left advances one page, clamped to the last child index, and a
	 * fling moving right goes back one page, clamped to 0. For example, with 3 pages of 1080 px, a
	 * left fling on page 1 scrolls to 2160, and another leaves it there.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Scroll to next feature
					int featureWidth = horizontalScrollView.getMeasuredWidth();
					// the dock holds one page per child of ll_mainMenu_container
					mActiveFeature = (mActiveFeature < (ll_mainMenu_container.getChildCount() - 1)) ? mActiveFeature + 1 : ll_mainMenu_container.getChildCount() - 1;
					horizontalScrollView.smoothScrollTo(mActiveFeature * featureWidth, 0);
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Scroll to previous feature
					int featureWidth = horizontalScrollView.getMeasuredWidth();
					mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1 : 0;
					horizontalScrollView.smoothScrollTo(mActiveFeature * featureWidth, 0);
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:");
			}
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A fling handled by the detector ends the event here. DOWN claims the gesture from the
		// parent, and UP or CANCEL snaps to a page. MOVE returns false, so the scroll view's own
		// dragging still runs.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Disallow the touch request for parent scroll on touch of child view
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			int scrollX = horizontalScrollView.getScrollX();
			int featureWidth = v.getMeasuredWidth();
			// Rounds to the nearest page. For example, with a width of 1080, scrollX 700 gives
			// (700 + 540) / 1080 = 1, so it snaps to 1080; scrollX 500 gives 1040 / 1080 = 0, so
			// it snaps to 0.
			mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
			int scrollTo = mActiveFeature * featureWidth;
			horizontalScrollView.smoothScrollTo(scrollTo, 0);
			v.getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Left and Right place the two-entry tail at the row's ends, Normal is a centred entry, and
	 * Blank is an empty filler cell without icon, title or click handling.
	 */
	private enum C_gravity {
		Left, Right, Normal, Blank
	}
}
