/*
 * Shows one business from a locally stored list as a detail page with a header image, contact
 * data, deal panels, a static map preview and a smiley rating, and lets the user step to
 * neighbouring businesses in that list. onViewCreated hands off to init, which loads the list from
 * the database and finds the requested business; initComponent then binds views and the map, and
 * setData fills them for the entry at currID. The next and previous arrows only move currID and
 * call setData again, so the list loaded once in init is the state every handler reads. Pulling
 * the header image down far enough and releasing opens an image gallery, tracked through iscalled
 * and the release hint. The fragment forwards its own lifecycle calls to the embedded MapView.
 */
package com.my.city.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.adapter.PlaceImageSlider;
import com.my.city.app.beans.Business;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.ExpandableTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.ViewMoreTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Fragment that is also the click listener for the arrows, the header shadow, check-in, punch,
 * message and rating views, which are told apart by view id in onClick.
 */
public class BusinessDetailFragment extends Fragment implements OnClickListener{
	View v;
	/**
	 * ivNext and ivPrev are the arrows that walk the businesses list; they are set INVISIBLE
	 * rather than GONE at the ends, so they keep their space in the layout.
	 */
	ImageView img_HeaderBg,img_whiteShadow,imgRated,imgRate1, imgRate2, imgRate3, imgRate4,imgRate5,ivNext,ivPrev;
	ExpandableTextView featureDealExpandableTV,newDealsExpandableTV,localDealsExpandableTV,loyaltyExpandableTV;
	CustomTextView tvTitle,openView,
					tv_localDealsHeader,
					tv_loyaltyHeader,tv_loyaltyRating,tv_featureDealHeader,tv_newDealsHeader,styleView,phoneView,tvNew_bt, tvFeatured_bt,
	tvLocal_bt,tvShare_bt,tvWebsite_bt,tvMap_bt,tvDirection_bt,tvFavorite_bt,tvCall_bt,tvPhone,tvOpenHours,tvAddress, tvDistance,
	tvCheckIn_Bt,tvPunchNow_Bt,tvFeaturedealDescription,tvNewdealsDescription,tvLocaldealsDescription,tvLoyaltyDescription,
	tvStyle,releaseToView,tvMessage_Manager,tvCustomUrl_bt;
	private PlaceImageSlider mBusinessImageSlider;
	ViewMoreTextView lmTv_Description;
	LinearLayout ll_RateChooser,ll_RateSelected,messanger_Container;
	ParallaxScrollView businessScrollView;
	RelativeLayout rl_ImageView, businessMainContainer;
	GoogleMap googleMap;
	MapView mMapView;
	Location currentLocation;
	/**
	 * Header image height in pixels before any pull, set in setData to 200 scaled by
	 * Global.density; onScroll measures the stretch against it.
	 */
	int initialheight;
	String business_id, business_name,business_parent_id;
	Business business;
	/**
	 * Becomes true once a pull has passed the threshold and the release hint is shown; setData and
	 * onResume clear it, and a touch release only opens the gallery while it is true.
	 */
	boolean iscalled = false;
	/**
	 * Filled once in init and never reloaded, so navigation with the arrows stays inside the list
	 * that was current when the fragment opened.
	 */
	List<Business> businesses;
	/**
	 * Boxed coordinates used only by setMapData; 0.0 in both means the business has no usable
	 * position.
	 */
	Double latitude = 0.0;
	Double longitude = 0.0;
	/**
	 * Index of the shown business in businesses; -1 until init finds a matching id, and init
	 * leaves the screen when none matches.
	 */
	int currID = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching to container, because the fragment manager
		// attaches the returned view.
		View rootview = inflater.inflate(R.layout.business_detail, container,false);
		return rootview;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view is kept in v because all later lookups go through it, and init needs it
		// before any other method runs.
		v = view;
		init(savedInstanceState);
	}


	/**
	 * Reads business_id, business_name and business_parent_id from the arguments, which must be
	 * present or getString is called on null. The list query depends on whether the current menu
	 * title (Constants.RIP_Title) contains the local-deal label: local deals are selected by the
	 * "YES" flag, other screens by business_parent_id.
	 */
	private void init(final Bundle savedInstanceState) {
		Functions.hideKeyboard(getActivity(), v);
		Bundle b = getArguments();
		business_id = b.getString("business_id");
		business_name = b.getString("business_name");
		business_parent_id = b.getString("business_parent_id");

		// with a known user location, the query is extended by the squared distance to the user
		if (Functions.Trim(Constants.RIP_Title.toLowerCase()).contains(Functions.Trim(Constants.localDeal_String))) {
			if (MainActivity.instance.hasUserLocation()) {
				businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local + ", " + "((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0);
			} else {
				businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
			}
		} else {
 			if (MainActivity.instance.hasUserLocation()) {
				businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some + ", " + "((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", business_parent_id, UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0);
			} else {
				businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some, business_parent_id), 0, 0);
			}
		}

		// Linear search for the requested id, ignoring case; the first match wins if the list
		// holds duplicates.
		for (int i = 0; i < businesses.size(); i++) {
			if (businesses.get(i).getBusiness_item_id().equalsIgnoreCase(business_id)) {
				currID = i;
				break;
			}
		}

		if (currID == -1) {
			// With no match the fragment simulates a Back press on the activity, passing a null
			// event, instead of showing an empty page.
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else {
			// currentLocation stays null when the application has no location yet; setData passes
			// it to the distance helper either way.
			if (UILApplication.currentLocation != null) {
				currentLocation = UILApplication.currentLocation;
			}
			// The Handler is created on the thread running onViewCreated, so initComponent and
			// setData run on that looper after this call returns and the view is in place.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					initComponent(savedInstanceState);
					setData();
				}
			});
		}
	}

	
	 /**
	  * Clears the shared content id and name whenever the fragment becomes visible, so a value set
	  * by the map button for another screen does not linger here.
	  */
	 @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        if (isVisibleToUser) { 
	        	Constants.content_id="";
	        	Constants.content_name="";
	        }
	}

	/**
	 * Looks up every view once and keeps them in fields; setData assumes this has already run,
	 * because it writes to these fields without null checks.
	 */
	private void initComponent(final Bundle savedInstanceState) {
		releaseToView = (CustomTextView)v.findViewById(R.id.tv_release2View);
		releaseToView.setTextColor(Constants.topBar_Color);
		businessMainContainer = (RelativeLayout) v.findViewById(R.id.business_MainContainer);
		businessScrollView = (ParallaxScrollView) v.findViewById(R.id.businessScrollView);
		rl_ImageView = (RelativeLayout) v.findViewById(R.id.rl_busiBg_Layout);
		img_HeaderBg = (ImageView) v.findViewById(R.id.business_detail_bg_img);
		img_whiteShadow = (ImageView) v.findViewById(R.id.business_img_shadow);
		tvTitle = (CustomTextView) v.findViewById(R.id.busi_title);
		phoneView = (CustomTextView) v.findViewById(R.id.busi_phoneView);
		tvPhone = (CustomTextView) v.findViewById(R.id.busi_phone);
		openView = (CustomTextView) v.findViewById(R.id.busi_openHoursView);
		tvOpenHours = (CustomTextView) v.findViewById(R.id.busi_openHours);
		styleView = (CustomTextView) v.findViewById(R.id.busi_styleView);
		tvStyle = (CustomTextView) v.findViewById(R.id.busi_style);
		tvDistance = (CustomTextView) v.findViewById(R.id.busi_distance);
		// Action Bar -------
		tvNew_bt = (CustomTextView) v.findViewById(R.id.busi_bt_new);
		tvFeatured_bt = (CustomTextView) v.findViewById(R.id.busi_bt_featured); 
		tvLocal_bt = (CustomTextView) v.findViewById(R.id.busi_bt_local);
		tvShare_bt = (CustomTextView) v.findViewById(R.id.busi_tv_share);
		tvWebsite_bt = (CustomTextView) v.findViewById(R.id.busi_tv_website);
		tvMap_bt = (CustomTextView) v.findViewById(R.id.busi_map);
		tvDirection_bt = (CustomTextView) v.findViewById(R.id.busi_direction);
		tvFavorite_bt = (CustomTextView) v.findViewById(R.id.busi_favorite); 
		tvCall_bt = (CustomTextView) v.findViewById(R.id.busi_call_bt);
		tvCustomUrl_bt = (CustomTextView) v.findViewById(R.id.busi_restra_bt);
		 
		lmTv_Description = (ViewMoreTextView) v.findViewById(R.id.viewMore_description);
	 
		// Called from the Handler callback on the UI thread, runOnUiThread runs this block
		// immediately, so googleMap is already set when setData calls setMapData.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// MapsInitializer runs at most once per MainActivity instance, guarded by the flag
				// stored there and shared with other screens.
				if(!MainActivity.instance.mapInitialized ){
					MapsInitializer.initialize(getActivity());
					MainActivity.instance.mapInitialized = true;
				}
				mMapView = (MapView) v.findViewById(R.id.map);
				// The MapView needs onCreate and onResume before it can draw; later resume, pause
				// and destroy calls come from this fragment's lifecycle methods below.
				mMapView.onCreate(savedInstanceState);
				mMapView.onResume();
				mMapView.setEnabled(false);//set map disable

				// getMap can return null, for example when Play services are not available, and
				// then the map preview stays blank because setMapData skips all drawing.
				googleMap = mMapView.getMap();
				if (googleMap != null) {
					// Zoom, rotate, compass and location controls are turned off so the map acts
					// as a fixed preview of the business position.
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					googleMap.getUiSettings().setZoomControlsEnabled(false);
					googleMap.getUiSettings().setMyLocationButtonEnabled(false);
					googleMap.getUiSettings().setCompassEnabled(false);
					googleMap.getUiSettings().setRotateGesturesEnabled(false);
					googleMap.getUiSettings().setZoomGesturesEnabled(false); 
				}
			}
		});

		tvAddress = (CustomTextView) v.findViewById(R.id.tv_busi_address);
		tvCheckIn_Bt = (CustomTextView) v.findViewById(R.id.tv_busi_CheckIn);
		loyaltyExpandableTV = (ExpandableTextView) v.findViewById(R.id.expand_tv_loyaltyReward);
		// Each ExpandableTextView contains its own expand_collapse and expandable_text children,
		// so the lookups are scoped to the panel rather than to v.
		tv_loyaltyHeader = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.expand_collapse);
		tv_loyaltyRating = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.extra_tv_punch);
		tvPunchNow_Bt = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.punch_now);
		tvLoyaltyDescription = (CustomTextView) loyaltyExpandableTV.findViewById(R.id.expandable_text);
		
		
		newDealsExpandableTV = (ExpandableTextView) v.findViewById(R.id.expand_tv_newDeals);
		tv_newDealsHeader = (CustomTextView) newDealsExpandableTV.findViewById(R.id.expand_collapse);
		tvNewdealsDescription = (CustomTextView) newDealsExpandableTV.findViewById(R.id.expandable_text);
		
		localDealsExpandableTV = (ExpandableTextView) v.findViewById(R.id.expand_tv_localDeals);
		tv_localDealsHeader = (CustomTextView) localDealsExpandableTV.findViewById(R.id.expand_collapse);
		tvLocaldealsDescription = (CustomTextView) localDealsExpandableTV.findViewById(R.id.expandable_text);
		
		featureDealExpandableTV = (ExpandableTextView) v.findViewById(R.id.expand_tv_featuredDeals);
		tv_featureDealHeader = (CustomTextView) featureDealExpandableTV.findViewById(R.id.expand_collapse);
		tvFeaturedealDescription = (CustomTextView) featureDealExpandableTV.findViewById(R.id.expandable_text);
		
		messanger_Container=(LinearLayout)v.findViewById(R.id.messanger_Container);
		tvMessage_Manager=(CustomTextView)v.findViewById(R.id.tvMessage_Manager);
		
		ll_RateChooser=(LinearLayout)v.findViewById(R.id.ll_RateChooser);
		ll_RateSelected=(LinearLayout)v.findViewById(R.id.ll_RateSelected);
		
		imgRated=(ImageView)v.findViewById(R.id.iv_rated);
		
		imgRate1 = (ImageView)v.findViewById(R.id.iv_rate1);
		imgRate2 = (ImageView)v.findViewById(R.id.iv_rate2);
		imgRate3 = (ImageView)v.findViewById(R.id.iv_rate3);
		imgRate4 = (ImageView)v.findViewById(R.id.iv_rate4);
		imgRate5 = (ImageView)v.findViewById(R.id.iv_rate5);
		
		ivNext=(ImageView)v.findViewById(R.id.busi_iv_next);
		ivPrev=(ImageView)v.findViewById(R.id.busi_iv_prev);
		
		ivNext.setOnClickListener(this);
		ivPrev.setOnClickListener(this);

		// Arrow visibility for the starting position; a list with one business hides both arrows
		// because currID is then both 0 and size - 1.
		if (currID == 0) {
			ivPrev.setVisibility(View.INVISIBLE);
		}
		if (currID == businesses.size() - 1) {
			ivNext.setVisibility(View.INVISIBLE);
		}
		
		 
	}
	
	

	/**
	 * Fills every view for businesses.get(currID) and re-registers all listeners; the arrows call
	 * it again after changing currID, so each branch sets both the shown and the hidden state of
	 * its views.
	 */
	private void setData() {
		// Resetting the pull state here keeps a threshold reached on the previous business from
		// opening the gallery for this one.
		iscalled = false;
		releaseToView.setVisibility(View.GONE);
		business = businesses.get(currID);
		 
		// The scroll back to the top is posted so it runs after the new content has been laid out.
		businessScrollView.post(new Runnable() {
			public void run() {
				businessScrollView.smoothScrollTo(0, businessScrollView.getTop());
			}
		});

		// The thumb field is a comma-separated list of image URLs; only the first one is used for
		// the header, while the gallery gets all of them.
		String []results=business.getBusiness_thumb().toString().split(",");
		initialheight = (int) (200.0f * Global.density);
		// A non-empty thumb with a non-empty first URL loads that image through Picasso with a
		// placeholder; an empty thumb shows the placeholder directly.
		if(!business.getBusiness_thumb().toString().equalsIgnoreCase("")){
			if(!results[0].equalsIgnoreCase("")){
				img_whiteShadow.setVisibility(View.VISIBLE);
				rl_ImageView.setVisibility(View.VISIBLE);

				if(Constants.urlPlaceholder!=null){
					// Constants.urlPlaceholder is a shared bitmap that, when set, replaces the
					// bundled no_image drawable as the placeholder.
					Picasso.with(getActivity()).load(results[0]).placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).into(img_HeaderBg);

				}else{
					Picasso.with(getActivity()).load(results[0]).placeholder(R.drawable.no_image).into(img_HeaderBg);
				}
		}
		img_whiteShadow.setOnClickListener(this);
		}else {
			if (Constants.urlPlaceholder != null) {
				img_HeaderBg.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));

			} else {
				img_HeaderBg.setImageResource(R.drawable.no_image);
			}
			img_whiteShadow.setOnClickListener(this);
		}

				// The parallax scroll view stretches img_HeaderBg when the user pulls past the
				// top; onScroll reads that stretched height.
				businessScrollView.setImageViewToParallax(img_HeaderBg);
				// Add Scroll event listener
				businessScrollView.setOnTouchListener(gestureListener);

		tvTitle.setText(business.getBusiness_name());
		// An empty phone shows "--" and hides the call button so no empty number can be dialled.
		if (!business.getBusiness_phone().equals("")) {
			tvPhone.setText(business.getBusiness_phone());
			tvCall_bt.setText("CALL "+business.getBusiness_phone()); 
			tvCall_bt.setVisibility(View.VISIBLE);
		} else {
			tvPhone.setText("--");
			tvCall_bt.setVisibility(View.GONE);
		}
		
		
		// The custom URL button shows its own title from the business and is hidden when the URL
		// is empty.
		if(business.getBusiness_custom_url().equalsIgnoreCase("")){
			tvCustomUrl_bt.setVisibility(View.GONE);
			tvCustomUrl_bt.setText("");
		}else{
			tvCustomUrl_bt.setVisibility(View.VISIBLE); 
			tvCustomUrl_bt.setText(business.getBusiness_custom_url_button_title());
		}
		
		if (!business.getBusiness_open_hours().equalsIgnoreCase("")) {
			tvOpenHours.setText(business.getBusiness_open_hours());
			// The open-hours text is set first, then refined for today by Functions.today_Timing.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Functions.today_Timing(business, tvOpenHours);
				}
			});
			
			 // Tapping either the hours text or its label opens the full operation-hours dialog
			 // for this business.
			 tvOpenHours.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					Functions.operationDialog(getActivity(), business);
				}
			});
			
			 openView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Functions.operationDialog(getActivity(), business);
				}
			});
		} else {
			tvOpenHours.setText("--");
			// With no hours the label gets a listener that does nothing.
			openView.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
				}
			});
		}
		if (!business.getBusiness_sub_category().equalsIgnoreCase("")) {
			tvStyle.setText(business.getBusiness_sub_category());
			tvStyle.setVisibility(View.VISIBLE);
			// styleView is hidden in both branches, so only the sub-category text itself is ever
			// shown.
			styleView.setVisibility(View.GONE);
		} else {
			tvStyle.setVisibility(View.GONE);
			styleView.setVisibility(View.GONE);
		}
		tvAddress.setText(business.getBusiness_address());
		// An empty provider name is enough for a Location that only carries coordinates; an empty
		// latitude or longitude leaves that value at 0.
		Location placeLocation = new Location("");
		if (!business.getBusiness_latitude().equals("")) {
			placeLocation.setLatitude(Functions.getDouble(business.getBusiness_latitude()));
		}
		if (!business.getBusiness_longitude().equals("")) {
			placeLocation.setLongitude(Functions.getDouble(business.getBusiness_longitude()));
		}
		// The helper writes the distance in miles into tvDistance, given the user location
		// (possibly null) and the business position.
		Functions.getDistanceinMile(tvDistance, currentLocation, placeLocation); 
		// The badge flags are compared ignoring case, so "yes" also shows the New, Featured or
		// Local badge.
		if (business.getBusiness_isNew().equalsIgnoreCase("YES")) {
			tvNew_bt.setVisibility(View.VISIBLE);
		} else { 
			tvNew_bt.setVisibility(View.GONE);
		}
		if (business.getBusiness_isFeatured().equalsIgnoreCase("YES")) {
			tvFeatured_bt.setVisibility(View.VISIBLE);
		} else {
			tvFeatured_bt.setVisibility(View.GONE);
		}
		if (business.getBusiness_local_deal().equalsIgnoreCase("YES")) {
			tvLocal_bt.setVisibility(View.VISIBLE);
		} else {
			tvLocal_bt.setVisibility(View.GONE);
		}
		tvShare_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgURL="";
				// split drops trailing empty strings, so a thumb of only commas, such as ",,",
				// gives an empty array, and the length check leaves imgURL empty; an empty thumb
				// gives one empty string.
				String []results=business.getBusiness_thumb().toString().split(",");
			if(results.length >0){
				imgURL=results[0].toString();
			}
				Functions.setshare(getActivity(), business.getBusiness_name() + "\n"+ business.getBusiness_description(),imgURL);
			}
		});
		tvWebsite_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Functions.openBrowser(BusinessDetailFragment.this, business.getBusiness_website(), business.getBusiness_item_id(), business.getBusiness_name());
			}
		});
		tvMap_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// content_id is set so the next screen can tell which business it came from;
				// setUserVisibleHint clears it when this fragment is shown again.
				Constants.content_id=business.getBusiness_item_id();
				
				Bundle b1 = new Bundle();
				// The map fragment receives the current business's id, parent id and name plus the
				// marker "from" = "map".
				b1.putString("business_id", businesses.get(currID).getBusiness_item_id());
				b1.putString("business_parent_id", businesses.get(currID).getBusiness_parent_id());
				b1.putString("business_name",businesses.get(currID).getBusiness_name());
				b1.putString("from", "map");
				Fragment frg = new BusinessMapFragment();
				frg.setArguments(b1);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, frg);
				// The back stack entry is named after the class of the fragment currently in
				// content_frame, which is this one while its button is tapped.
				ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
				ft.commit();
			}
		});
		tvDirection_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callDirection();
			}
		});
		tvFavorite_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgURL="";
				String []results=business.getBusiness_thumb().toString().split(",");
			if(results.length >0){
				imgURL=results[0].toString();
			}
				// The shortcut is built from the current business's menu, parent, category, id and
				// name together with the first thumbnail URL, using the fixed title "FAVORITE
				// MENU" and type "Record".
				Functions.createShortcut(getActivity(), businesses.get(currID).getBusiness_menu_id(),
						Constants.menuType,businesses.get(currID).getBusiness_parent_id(),businesses.get(currID).getBusiness_category_name(),businesses.get(currID).getBusiness_item_id(),businesses.get(currID).getBusiness_name(),imgURL,"FAVORITE MENU",
						"Record");
			}
		});
		tvCall_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Functions.callPerson(getActivity(), business.getBusiness_phone());
			}
		});
		
		
		tvCustomUrl_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
						String url = business.getBusiness_custom_url();
				        // When the business requires it, the device id is appended as the query
				        // parameter device_id, after "?" or, when the URL has a query, after "&".
				        if (business.getBusiness_custom_url_device_id_needed().equalsIgnoreCase("yes")) {
				        	url += (url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;
				        }
				        
				        if (business.getBusiness_custom_url_open_external().equalsIgnoreCase("yes")) {
				        	  Functions.openWebURL(MainActivity.instance, url, true);
				        } else {
				            // navigationType is reset to -1 before the business's own navigation
				            // type is applied, so the in-app browser does not inherit a value from
				            // an earlier screen.
				            Constants.navigationType = -1;
				            Functions.setWebNavigationType(business.getBusiness_custom_url_navigation_type());
				            Functions.openBrowser_Act(MainActivity.instance, url, "", "");
				        }
			}
		});
		
		
		if (!business.getBusiness_description().equalsIgnoreCase("")) {
			// "<br>" tags are turned into newlines before Html.fromHtml strips the markup, and the
			// result is set as plain text.
			lmTv_Description.setText(Html.fromHtml(business.getBusiness_description().toString().replaceAll("<br>", "\n")).toString());
			lmTv_Description.setVisibility(View.VISIBLE);
		} else {
			lmTv_Description.setVisibility(View.GONE);
		}
		
		// The new-deal and featured-deal panels are always hidden; only the local-deal panel can
		// appear, when the local-deal flag is "YES".
		newDealsExpandableTV.setVisibility(View.GONE);
		
		if(business.getBusiness_local_deal().equalsIgnoreCase("YES")){
			localDealsExpandableTV.setVisibility(View.VISIBLE);
			localDealsExpandableTV.setText(Html.fromHtml(business.getBusiness_local_deal_description().toString()));
		}else{
			localDealsExpandableTV.setVisibility(View.GONE);
		}
		featureDealExpandableTV.setVisibility(View.GONE);
		
		tvPunchNow_Bt.setOnClickListener(this);
		tvCheckIn_Bt.setOnClickListener(this);
		
		setMapData();
		// The smiley stored for this business id decides whether the rating chooser or the chosen
		// smiley is shown.
		setSmiley(AppPreference.getInstance(getActivity()).getSmiley(businesses.get(currID).getBusiness_item_id()));
		tvMessage_Manager.setOnClickListener(this);
		ll_RateSelected.setOnClickListener(this);
		
		imgRated.setOnClickListener(this);
		
		imgRate1.setOnClickListener(this);
		imgRate2.setOnClickListener(this);
		imgRate3.setOnClickListener(this);
		imgRate4.setOnClickListener(this);
		imgRate5.setOnClickListener(this);
		  
	}
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_img_shadow:
			showImageViewer(currID);
			break;
			
		case R.id.tv_busi_CheckIn:
			
			// Check-in needs stored user credentials; without them the user-detail dialog opens
			// for this business and the check-in API is not called.
			if (!AppPreference.getInstance(getActivity()).haveCredential()) {
				Functions.showUserDetailDialog(getActivity(), businesses.get(currID).getBusiness_item_id());
				return;
			}
			Functions.directcallCheckIn_API(getActivity(), businesses.get(currID).getBusiness_item_id());
			
		break;
			
		case R.id.punch_now:
			Functions.punchDialog(getActivity(), businesses.get(currID).getBusiness_item_id(),null);
		break;

		case R.id.busi_iv_next:
			
			// Both arrows are shown first and the edge arrow is hidden again after setData, so
			// moving from index 0 to 1 in a three-item list shows both, and moving on to 2 hides
			// Next.
			if (currID < businesses.size() - 1) {
				currID++;
				ivPrev.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				setData();
				if (currID >= businesses.size() - 1) {
					ivNext.setVisibility(View.INVISIBLE);
				}
			}
			
		break;
		
		case R.id.busi_iv_prev:
			if (currID > 0) {
				currID--;
				ivPrev.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				setData();
				// Mirror of the Next case: reaching index 0 hides the Previous arrow.
				if (currID <= 0) {
					ivPrev.setVisibility(View.INVISIBLE);
				}
			}
		 
		break;

		default:
			break;
		}
	}

	
	/**
	 * Values 1 to 5 show the matching smiley image in place of the chooser; 0 shows the chooser;
	 * any other value leaves both layouts as they were.
	 */
	private void setSmiley(int smiley) {
		
		switch (smiley) {
		case 0:
			
			ll_RateChooser.setVisibility(View.VISIBLE);
			ll_RateSelected.setVisibility(View.GONE);
			
			break;
		case 1:
			
			ll_RateChooser.setVisibility(View.GONE);
			ll_RateSelected.setVisibility(View.VISIBLE);
			imgRated.setImageResource(R.drawable.smily1);
			
			break;
		case 2:
			ll_RateChooser.setVisibility(View.GONE);
			ll_RateSelected.setVisibility(View.VISIBLE);
			imgRated.setImageResource(R.drawable.smily2);
			
			break;
		case 3:
			
			ll_RateChooser.setVisibility(View.GONE);
			ll_RateSelected.setVisibility(View.VISIBLE);
			imgRated.setImageResource(R.drawable.smily3);
			
			break;
		case 4:
			
			ll_RateChooser.setVisibility(View.GONE);
			ll_RateSelected.setVisibility(View.VISIBLE);
			imgRated.setImageResource(R.drawable.smily4);
			
			break;
		case 5:
			
			ll_RateChooser.setVisibility(View.GONE);
			ll_RateSelected.setVisibility(View.VISIBLE);
			imgRated.setImageResource(R.drawable.smily5);
			
			break;	
			
		 
		}
		
	}

	/**
	 * Redraws the map preview for the current business, clearing markers left from the previously
	 * shown one; nothing happens when getMap returned null.
	 */
	private void setMapData() {
			 if(googleMap != null){	 
				 googleMap.clear();
				 latitude = 0.0;
				 longitude = 0.0;
				 if (!businesses.get(currID).getBusiness_latitude().equalsIgnoreCase("")) {
						latitude = Functions.getDouble(businesses.get(currID).getBusiness_latitude());
					}
					if (!businesses.get(currID).getBusiness_longitude().equalsIgnoreCase("")) {
						longitude = Functions.getDouble(businesses.get(currID).getBusiness_longitude());
					}
					// When the business has no position, the map centres on the first entry of
					// MainActivity.cityInfo instead.
					if (latitude == 0.0 && longitude == 0.0) {
						latitude = Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude());
						longitude = Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude());
					}
					// Both coordinates must be non-zero to draw, so a position with only one value
					// at 0, such as latitude 0 and longitude 10, shows no marker and moves no
					// camera.
					if (latitude != 0.0 && longitude != 0.0) {
						// The camera animates to zoom level 10 and a marker with the business name
						// and the app's locator icon is added.
						CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)); 
						MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude));
						marker.title(businesses.get(currID).getBusiness_name().toString()); 
						marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
						googleMap.addMarker(marker);
			       }	  
			 }	  
		 }
		 

	/**
	 * Uses the stored coordinates even when they are empty strings; Functions.getDouble decides
	 * the value passed to the directions helper.
	 */
	private void callDirection() {
		double latitude = Functions.getDouble(businesses.get(currID).getBusiness_latitude());
		double longitude = Functions.getDouble(businesses.get(currID).getBusiness_longitude());
		Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
	}

	/**
	 * Opens the gallery activity with all thumb URLs of the business at objectPos, its name, the
	 * shared parent name, an empty date, its description and its id.
	 */
	public void showImageViewer(int objectPos) {
	Intent intent = new Intent(getActivity(), ImageGallery.class);
		Bundle args = new Bundle();
		String []results=businesses.get(objectPos).getBusiness_thumb().toString().split(",");
				args.putStringArray("IMG_URLS", results);
				args.putString("CONTENT_NAME", businesses.get(objectPos).getBusiness_name());
				args.putString("PARENT_NAME", Constants.parent_name);
				args.putString("DATE_DETAIL", "");
				args.putString("OTHER_DETAIL", businesses.get(objectPos).getBusiness_description());
				args.putString("CONTENT_ID", businesses.get(objectPos).getBusiness_item_id());
				intent.putExtras(args);
				startActivity(intent);
		
	}

	/**
	 * Detects a pull on the header by comparing the image's current height with initialheight on
	 * each scroll event.
	 */
	private class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			RelativeLayout.LayoutParams img_Params = (RelativeLayout.LayoutParams) img_HeaderBg.getLayoutParams();
			// Stretch as a percentage of the starting height; with initialheight 400 and a
			// stretched height of 480, (480 - 400) / 400 * 100 gives 20, which reaches the
			// threshold.
			float scroll = (float) (img_Params.height - initialheight) / initialheight * 100;

			if (scroll >= 20 && scroll != 0) {
				// The hint is shown only on the first crossing; iscalled stays true until setData
				// or onResume reset it.
				if (!iscalled) {
					iscalled = true;
					releaseToView.setVisibility(View.VISIBLE);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Built when the fragment is constructed, before gestureListener, which reads it on each
	 * touch.
	 */
	GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
	OnTouchListener gestureListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Releasing the finger after the threshold was crossed opens the gallery for the
				// current business.
				if (releaseToView.getVisibility() == View.VISIBLE) {
					if (iscalled) {
						showImageViewer(currID);
					}
				}
				break;
			}
			// Every event, including the release, is also passed to the gesture detector so
			// onScroll keeps receiving movement.
			return gestureDetector.onTouchEvent(event);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the gallery resets the pull state and hides the hint; releaseToView is
		// null if resume happens before initComponent has run.
		iscalled = false;
		if (releaseToView !=null) {
			releaseToView.setVisibility(View.GONE);
		}
		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		// The MapView is paused before the fragment itself, and destroyed in onDestroyView before
		// the view hierarchy goes away.
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroyView();
	}
	
}
