/*
 * Builds a home screen from the local database: the first one or two dashboard menus become
 * buttons at the top, and the news feed menus fill a list below. onViewCreated sets the activity
 * header, looks up the views, then loads the data and wires the buttons and list rows. Both kinds
 * of tap go to menuClick, which resets shared position fields in Constants and CommonFragment and
 * passes the chosen item to MainActivity.identifyData. It then reads Constants to open an
 * installed app, a web page or a new fragment in the content frame.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeFiveFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root view from onViewCreated; init looks up every child view through it, so it must be set
	 * first.
	 */
	private View v;
	/**
	 * Filled by setData; onClick and menuClick index into it by button number or position, so they
	 * depend on setData having run.
	 */
	private List<DashboardMenu> dashboardMenus;
	private List<NewsFeedMenu> feedMenus;
	private LinearLayout llDashboardContainer;
	private CustomTextView dashboardMenu_1,dashboardMenu_2;
	private CustomTextView tv_NewsFeedHeader;
	private ListView mListView;
	
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_five, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		v = view;
		MainActivity.instance.setHomeHeader();
		// init has to come before setData, because setData writes into the views that init finds.
		init();
		setData();
	}
	
	private void init(){
		llDashboardContainer = (LinearLayout) v.findViewById(R.id.ll_dashboardContainer);
		dashboardMenu_1 = (CustomTextView) v.findViewById(R.id.dashboardMenu_1);
		dashboardMenu_2 = (CustomTextView) v.findViewById(R.id.dashboardMenu_2);
		tv_NewsFeedHeader = (CustomTextView) v.findViewById(R.id.tv_NewsFeedHeader);
		mListView = (ListView) v.findViewById(R.id.listview);
	}
	
	private void setData(){
		// Each list is read through its own DBParser over the application's readable database,
		// with a constant that selects all rows.
		dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);
		feedMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);
		
		int dashboardCount = dashboardMenus.size();
		if(dashboardMenus != null && dashboardCount > 0){
			// Example: at density 2.0 the container becomes 100 px tall; this sizing happens only
			// when at least one dashboard menu exists.
			llDashboardContainer.getLayoutParams().height = (int)(50 * Global.density);
			dashboardMenu_1.setPadding((int)(7 * Global.density), (int)(8 * Global.density), (int)(7 * Global.density), (int)(7 * Global.density));
			dashboardMenu_2.setPadding((int)(7*Global.density), (int)(7 * Global.density), (int)(7 * Global.density), (int)(7 * Global.density));
			// A count of 1 shows only the first button and hides the second; any larger count
			// fills both buttons from the first two entries, and later entries are not shown.
			switch (dashboardCount) {
			
			case 1:
				dashboardMenu_1.setText(dashboardMenus.get(0).getmenu_item_name().toString());
				dashboardMenu_1.setTextColor(Constants.font_color);
				String colorString = dashboardMenus.get(0).getMenu_item_bgcolor();

				// An empty color string, or one that Functions.getParseColor turns into -1, falls
				// back to black; each button below uses the same rule.
				if(!colorString.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(colorString, 0);
					if(color != -1) {
						dashboardMenu_1.setBackgroundColor(color);
					}else {
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}
				// Only visible buttons get the listener; onClick tells them apart by view
				// identity.
				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setVisibility(View.GONE);
				break;
				
			default:
				dashboardMenu_1.setText(dashboardMenus.get(0).getmenu_item_name().toString());
				dashboardMenu_2.setText(dashboardMenus.get(1).getmenu_item_name().toString());
				dashboardMenu_1.setTextColor(Constants.font_color);
				dashboardMenu_2.setTextColor(Constants.font_color);
				
				String colorString_1 = dashboardMenus.get(0).getMenu_item_bgcolor();
				if(!colorString_1.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(colorString_1, 0);
					if(color != -1) {
						dashboardMenu_1.setBackgroundColor(color);
					}else {
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}
				
				String colorString_2 = dashboardMenus.get(1).getMenu_item_bgcolor();
				if(!colorString_2.equalsIgnoreCase("")) {
					int color = Functions.getParseColor(colorString_2, 0);
					if(color != -1) {
						dashboardMenu_2.setBackgroundColor(color);
					}else {
						dashboardMenu_2.setBackgroundColor(Color.BLACK);
					}
				} else {
					dashboardMenu_2.setBackgroundColor(Color.BLACK);
				}
				
				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setOnClickListener(this);
				break;
			}
		}
		
		tv_NewsFeedHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		

		// With no feed rows the list gets neither an adapter nor a click handler, so it stays
		// empty.
		if(feedMenus != null && feedMenus.size() > 0){
			mListView.setAdapter(new FeedMenuAdapter());
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list position is used directly as an index into feedMenus, because the
					// adapter shows that list in order.
					menuClick(feedMenus.get(position).getmenu_item_name(), position, true);
				}
			});
		}
	}

	
	@Override
	public void onClick(View v) {
		// Both buttons share this listener; indexes 0 and 1 match the order in which setData
		// filled them.
		if(v == dashboardMenu_1){
			menuClick(dashboardMenus.get(0).getmenu_item_name(), 0, false);
		}else if(v == dashboardMenu_2){
			menuClick(dashboardMenus.get(1).getmenu_item_name(), 1, false);
		}
	}
	
	/**
	 * isNewsFeed selects which list position indexes into. The work is posted to MainActivity's UI
	 * thread after the progress dialog is shown and hideHandler is called.
	 */
	public void menuClick(String menuItemName, final int position, final boolean isNewsFeed) {
		MainActivity.showProgressDialog();
		MainActivity.hideHandler(1000);
		MainActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The category, subcategory and pager positions are set back to zero, so the
				// screen opened next does not start from a previous selection.
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;
				
				MainActivity.menuSIndex = position;
				// Every branch below is chosen from Constants fields that are read only after this
				// call.
				if(!isNewsFeed){
					MainActivity.identifyData(dashboardMenus.get(position));
				}else{
					MainActivity.identifyData(feedMenus.get(position));
				}
				
				// For "html" menus, an installed app named by android_app_url is preferred, and
				// the web address is used otherwise.
				if(Constants.menuType.equalsIgnoreCase("html")){

					if(!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)){
						Functions.openApp(MainActivity.instance, Constants.android_app_url);
					}else{

						// appendReferer stays true only while menu_item_url is used as given; a
						// non-empty android_url replaces it and turns the referer off.
						boolean appendReferer = true;
						if(!Constants.android_url.equalsIgnoreCase("")) {
							Constants.menu_item_url = Constants.android_url;
							appendReferer = false;
						}
						// A news feed row has no web settings of its own, so the dashboard's are not read for it.
						if(!isNewsFeed && dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes")) {
							// Example: url "a/b" becomes "a/b?device_id=" followed by the device
							// id, and "a/b?c=d" becomes "a/b?c=d&device_id=" followed by it.
							Constants.menu_item_url = Constants.menu_item_url + (Constants.menu_item_url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;
						}
						// Only dashboard items flagged "yes" go to the external browser; news feed
						// rows always use the in-app browser.
						if(!isNewsFeed && dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
							Functions.openWebURL(MainActivity.instance,Constants.menu_item_url,appendReferer);
						}else {

							// These flags are recomputed on every tap, so a news row always clears
							// them and sets an empty navigation type.
							Constants.navigationCatch = !isNewsFeed && dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");
							Functions.setWebNavigationType(isNewsFeed ? "" : dashboardMenus.get(position).getMenu_web_navigationType().toString());
							Constants.showAlert = !isNewsFeed && dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");   
							
							MainActivity.instance.gotoDashboard();
							Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
						}
					}

				}else{

					if((Constants.objType == 0) || (Constants.objType == 1)){

					}else if(Constants.objType == 2){

					}


					// The comparison is trimmed and ignores case; eight types map to categories 1
					// through 8, and any other type leaves current_OpenCategory unchanged.
					if(Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")){//cityHall,places,news,businesses,calendar,,report issue
						Constants.current_OpenCategory = 1;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("places")){
						Constants.current_OpenCategory = 2;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("news")){
						Constants.current_OpenCategory = 3;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")){
						Constants.current_OpenCategory = 4;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")){
						Constants.current_OpenCategory = 5;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))){
						Constants.current_OpenCategory = 6;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))){
						Constants.current_OpenCategory = 7;
					}else if(Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")){
						Constants.current_OpenCategory = 8;
					}

					Fragment fragment = null;
					FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
					// Pops the back stack entry with id 1 and everything above it before the new
					// fragment is added.
					fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction ft = fragmentManager.beginTransaction();

					// "MY REPORT" opens MyReports_Fr, "OPINION" opens OpinionMain_Fr after its
					// data is cleared, and any other type opens CategoryViewerFragment with the
					// common bundle.
					if(!Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))){
						if(!Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")){
							fragment = new CategoryViewerFragment();
							fragment.setArguments(Functions.getCommonBundle());
						}else{
							fragment = new OpinionMain_Fr();
							MainActivity.instance.clearOpinionData();
						}
					}else{
						fragment = new MyReports_Fr();
					}

					// The static view references are dropped and the listener list is replaced
					// with an empty one, so nothing from the screen being replaced carries over.
					CommonFragment.v = null;
					BusinessFragment.v = null;

					CommonFragment.fragmentBackLoadListeners =  new ArrayList<>();

					ft.replace(R.id.content_frame, fragment); 

					// The transaction is not committed yet, so findFragmentById still returns the
					// outgoing fragment, and its class name labels the back stack entry; other
					// fragment types are not added to the back stack.
					if(fragment instanceof CommonFragment){
						ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
					}

					ft.commit();
				}
			}
		});
		
		
	}
	
	/**
	 * Shows feedMenus in order, one row per entry, with icons loaded through Universal Image
	 * Loader.
	 */
	private class FeedMenuAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * A single holder field that each getView call sets for the row it is binding.
		 */
		ViewHolder holder;
		private ImageLoaderConfiguration config;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		
		/**
		 * Default options draw images with corner radius 10 and show no_image while loading, for
		 * an empty address and on failure. The loader is the library's shared instance, set up
		 * with a hash-code naming scheme for disk cache files.
		 */
		public FeedMenuAdapter() {
			inflater = LayoutInflater.from(MainActivity.instance);
			if(config == null){
				config = new ImageLoaderConfiguration.Builder(MainActivity.instance)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();	
			}

			if(options == null){
				options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.no_image)
				.cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.build();
			}

			if(imageLoader == null){
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(config);
			}
			
		}

		@Override
		public int getCount() {
			return feedMenus.size();
		}

		@Override
		public NewsFeedMenu getItem(int position) {
			return feedMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, matching the index used into feedMenus.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Sizes, colors and fonts are applied only when a row is first inflated; recycled rows
			// only get new text and a new image below.
			if(view == null){
				view = inflater.inflate(R.layout.home_news_item, null);
				holder = new ViewHolder();
				holder.newsItm_img = (ImageView) view.findViewById(R.id.news_itm_img);
				holder.newsItmTitle_tv = (CustomTextView) view.findViewById(R.id.news_itm_title);
				holder.newsItmUrl_tv = (CustomTextView) view.findViewById(R.id.news_itm_url);
				holder.newsItmDate_tv = (CustomTextView) view.findViewById(R.id.news_itm_date);
				
					RelativeLayout.LayoutParams profileIMGParams = (RelativeLayout.LayoutParams) holder.newsItm_img.getLayoutParams();
					
					profileIMGParams.height = (int)(70 * Global.density);
					profileIMGParams.width = (int)(70 * Global.density);
					
					// Example: at density 2.0 each row is 176 px tall and its image 140 by 140 px.
					AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(88 * Global.density));
					view.setLayoutParams(viewParams);
					
					holder.newsItmTitle_tv.setTextColor(Constants.newsFeedFontColor);
					holder.newsItmDate_tv.setTextColor(Constants.newsFeedFontColor);
					holder.newsItmUrl_tv.setTextColor(Constants.newsFeedFontColor);
					holder.newsItmTitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13); // Title Font size
					holder.newsItmTitle_tv.setLineSpacing(1.0f, 1.0f);
					
					// The URL text is still set on every bind, but the view stays hidden.
					holder.newsItmUrl_tv.setVisibility(View.GONE);
					holder.newsItmTitle_tv.setLines(3);
				
				
				holder.newsItmTitle_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmDate_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmUrl_tv.setTypeface(Typeface.DEFAULT_BOLD);
				
				// The holder is stored under a resource-id key, so the position tag added later
				// does not overwrite it.
				view.setTag(R.string.holderTag, holder);
			}else{
				holder = (ViewHolder) view.getTag(R.string.holderTag);
			}
			
			NewsFeedMenu newsMenu = feedMenus.get(position);
			
			holder.newsItmTitle_tv.setText(newsMenu.getmenu_item_name());
			
			String itemUrl = newsMenu.getMenu_item_url().toString();
			holder.newsItmUrl_tv.setText(itemUrl);
			
			holder.newsItmDate_tv.setText(newsMenu.getmenu_item_details());
			
			// When a placeholder bitmap is present, the options are rebuilt on every bind so that
			// bitmap replaces no_image for loading, empty address and failure.
			if(Constants.urlPlaceholder != null){
				 options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder))
				.showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
				.showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
			}
			
			// An empty icon address skips the loader: the placeholder is cropped at 65 dp if it
			// exists, and no_image is shown otherwise.
			if(!newsMenu.getmenu_item_icon().equalsIgnoreCase("")) {
				imageLoader.displayImage(newsMenu.getmenu_item_icon(), holder.newsItm_img, options);
			}else {
				if(Constants.urlPlaceholder != null) {
					holder.newsItm_img.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int)(65 * Global.density)));
				}else {
					holder.newsItm_img.setImageResource(R.drawable.no_image);
				}
			}
			
			
			// The position tag is refreshed on every bind, so a recycled row always carries its
			// current position.
			view.setTag(R.string.positionTag, position);
			return view;
		}
		
		/**
		 * Holds a row's child views so a recycled row does not have to look them up again.
		 */
		private class ViewHolder{
			ImageView newsItm_img;
			CustomTextView newsItmTitle_tv,newsItmUrl_tv,newsItmDate_tv;
		}
		
	}
}
