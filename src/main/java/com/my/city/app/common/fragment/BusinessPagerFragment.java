/*
 * Shows one category's businesses as a paged list or as clustered markers on a map, one instance
 * for each page of a pager. The first 50 rows come from the local database when the view is
 * created. Setup of the list and map is deferred until the page is actually shown. Background
 * tasks then append further pages, rerun searches and rebuild markers. The list, `businesses`,
 * `mapAllData`, `rowIndex` and the static `BusinessFragment.isMap` flag are shared by these tasks
 * and the UI callbacks. Tapping an entry or an info-window line records it in `Constants` and
 * replaces the content frame with a detail screen.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.adapter.BusinessListAdapter;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MapWrapperLayout;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives search text through `setSearch` once it has been registered as the current child
 * listener in `setUserVisibleHint`.
 */
public class BusinessPagerFragment extends Fragment implements BusinessListener.SearchListener {

	/**
	 * Root view from `onViewCreated`; `initDefaultLayout` looks up every child view through it, so
	 * it must be set first.
	 */
	private View v;

	private CustomTextView listCounter;
	private ImageView ivListView, ivMapView;
	private MapWrapperLayout mapWrapperLayout;
	private BusinessLoadMoreListView mListView;

	private BusinessListAdapter mAdapter;
	Resources resources;
	private Bundle savedInstance;
	private MapView mMapView;
	private GoogleMap googleMap;
	private FrameLayout frameProgressBar;
	private Thread mThread;
	private LoadMarkerData loadMarkerData;
	private LinearLayout noResult_ll;
	private CameraUpdate cu;

	/**
	 * This page's position in the pager. It is compared with the search target position and stored
	 * as `businessPager_Pos` so the page can reopen its last business.
	 */
	private int mContent = 0;
	public Category category = null;
	/**
	 * Rows backing the list adapter. The load tasks append to it and clear it when `rowIndex` is
	 * 0.
	 */
	private List<Business> businesses;
	/**
	 * Business rows in the same order as the marker indices. Info windows look up a marker's
	 * business with `mapAllData.get(index)`, so each marker rebuild must start from a cleared
	 * list.
	 */
	private List<Business> mapAllData = new ArrayList<Business>();

	/**
	 * Number of rows already loaded, passed as the start argument of the next page query; it is
	 * reset to 0 to reload from scratch.
	 */
	private int rowIndex = 0;
	/**
	 * `isFragmentLoaded` makes the layout setup run once. `isCenteringDone` limits the special
	 * first camera placement to one time. `isFiltered` is true while a non-empty search is active.
	 */
	private boolean isFragmentLoaded = false, isCenteringDone = false, isFiltered = false;
	private String searchString = "";

	/**
	 * Switches between list and map mode. Each branch acts only when the mode really changes. The
	 * map view itself stays VISIBLE, and its wrapper layout is what gets hidden. The static
	 * `isMap` flag carries the chosen mode to the other pages.
	 */
	private View.OnClickListener viewChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivListView) {
				if (BusinessFragment.isMap) {
					mListView.setVisibility(View.VISIBLE);
					mapWrapperLayout.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
					ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));
					BusinessFragment.isMap = false;
				}
			} else if (v == ivMapView) {
				if (!BusinessFragment.isMap) {
					mListView.setVisibility(View.GONE);
					mapWrapperLayout.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.VISIBLE);
					ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
					ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));
					BusinessFragment.isMap = true;
				}
			}

		}
	};

	/**
	 * Created only when `getMap()` returns a map. The camera listener, marker loading and
	 * info-window setup all use it after that.
	 */
	private ClusterManager<ClusterItemBean> clusterManager;

	/**
	 * Marker items are filled on a background thread and handed to the cluster manager on the UI
	 * thread, hence a copy-on-write list.
	 */
	private CopyOnWriteArrayList<ClusterItemBean> mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();

	/**
	 * Collects every valid marker position so `bounds` can frame them all. It is replaced with a
	 * fresh builder when markers are reset.
	 */
	private LatLngBounds.Builder builder = new LatLngBounds.Builder();
	private LatLngBounds bounds;
	/**
	 * Last tapped marker item, set by the cluster item click listener; `getInfoWindow` reads its
	 * index to choose the business.
	 */
	private ClusterItemBean clickedClusterItem;
	BusinessListener business_SearchListener;

	/**
	 * The page position and category are set straight on the fields rather than through arguments.
	 */
	public static BusinessPagerFragment newInstance(int content, Category category) {
		BusinessPagerFragment f = new BusinessPagerFragment();
		f.mContent = content;
		f.category = category;
		return f;
	}

	/**
	 * Loads the first page of up to 50 rows on the calling thread before inflating, so the list
	 * has data when the deferred setup in `initDefaultLayout` builds the adapter. A null category
	 * leaves `businesses` null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resources = getResources();

		if (category != null) {
			// Category names are trimmed and lowercased before the test, so "Local Deals" becomes
			// "local deals" and takes the local-deal query.
			if (Functions.Trim(category.getCategory_name().toLowerCase()).contains(Functions.Trim("local deal"))) {
				// With a user location, the extra format text appends the squared latitude and
				// longitude difference from the current location. For example, at 40.0, -74.0 and
				// a row at 40.1, -74.2, this gives 0.01 + 0.04 = 0.05. This relies on
				// `UILApplication.currentLocation` being set whenever `hasUserLocation()` is true.
				if (!MainActivity.instance.hasUserLocation())
					businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local, "YES"), rowIndex, 50);
				else
					businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50);
			} else {
				if (!MainActivity.instance.hasUserLocation())
					businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some, category.getCategory_id()), rowIndex, 50);
				else
					businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", category.getCategory_id(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50);
			}
		}
		// Reopen the last opened business of this page
		if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("") && Constants.businessPager_Pos == mContent)
			performBusinessClick(Constants.content_id, Constants.subCategory_id, Constants.content_name);
		// Inflated with no parent, so the root's layout parameters come from the layout file
		// alone.
		return inflater.inflate(R.layout.business_main_layout, null);
	}

	/**
	 * Only the page whose menu is visible, which is the page the pager shows, sets up here. The
	 * other pages wait for `setUserVisibleHint`, which can run before or after this method. `v` is
	 * stored first because that method checks it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		v = view;
		super.onViewCreated(view, savedInstanceState);
		savedInstance = savedInstanceState;
		if (!isFragmentLoaded && isMenuVisible()) {
			isFragmentLoaded = true;
			initDefaultLayout(savedInstance);
		}
	}

	/**
	 * Finds the views, then hands the map and list setup to the UI thread through a short-lived
	 * thread. The list stays hidden until `setData` gives it an adapter.
	 */
	private void initDefaultLayout(final Bundle savedInstanceState) {
		noResult_ll = (LinearLayout) v.findViewById(R.id.ll_noResult);
		noResult_ll.setVisibility(View.GONE);

		mListView = (BusinessLoadMoreListView) v.findViewById(R.id.listview);
		mListView.setVisibility(View.GONE);
		listCounter = (CustomTextView) v.findViewById(R.id.tv_listCounter);

		frameProgressBar = (FrameLayout) v.findViewById(R.id.frameProgress);
		ivListView = (ImageView) v.findViewById(R.id.iv_busi_ListView);
		ivMapView = (ImageView) v.findViewById(R.id.iv_busi_mapView);

		// The worker thread only posts a runnable to the UI thread and then interrupts itself;
		// every view and map call inside runs on the UI thread.
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// `MainActivity` keeps a flag so that `MapsInitializer` runs once for all
						// pages.
						if (!MainActivity.instance.mapInitialized) {
							MapsInitializer.initialize(getActivity());
							MainActivity.instance.mapInitialized = true;
						}
						mMapView = (MapView) v.findViewById(R.id.map);
						mapWrapperLayout = (MapWrapperLayout) v.findViewById(R.id.map_relative_layout);

						mapWrapperLayout.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
						// A `MapView` needs its lifecycle calls forwarded by hand, so `onCreate`
						// and `onResume` are called here with the saved state.
						mMapView.onCreate(savedInstanceState);
						mMapView.onResume();

						googleMap = mMapView.getMap();

						// If no map is available, `googleMap` and `clusterManager` stay null.
						// `setData2Map` then only dismisses the progress dialog.
						if (googleMap != null) {

							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							// The cluster manager has to exist before the camera listener below is
							// attached, because that listener forwards every camera change to it.
							clusterManager = new ClusterManager<ClusterItemBean>(MainActivity.instance, googleMap);
							googleMap.setOnCameraChangeListener(getCameraChangeListener());
							googleMap.setOnMarkerClickListener(clusterManager);

							googleMap.getUiSettings().setZoomControlsEnabled(false);
							googleMap.getUiSettings().setMyLocationButtonEnabled(true);
							googleMap.getUiSettings().setCompassEnabled(false);
							googleMap.getUiSettings().setRotateGesturesEnabled(true);
							googleMap.getUiSettings().setZoomGesturesEnabled(true);
							// Markers are loaded only once the map has finished loading. If a
							// search is already active, the first load is left to the filtering
							// path instead.
							googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

								@Override
								public void onMapLoaded() {
									if (!isFiltered)
										startLoadingMarkers(0, true, null, "", false);
								}
							});
						}
						// Builds the adapter from the rows loaded in `onCreateView` and wires
						// load-more and the mode icons.
						setData();

						frameProgressBar.setVisibility(View.GONE);

						// show the list or the map depending on the current mode
						if (mListView != null && mMapView != null) {
							if (BusinessFragment.isMap) {
								mListView.setVisibility(View.GONE);
								mapWrapperLayout.setVisibility(View.VISIBLE);
								mMapView.setVisibility(View.VISIBLE);
								ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
								ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));
							} else {
								mListView.setVisibility(View.VISIBLE);
								mapWrapperLayout.setVisibility(View.GONE);
								mMapView.setVisibility(View.VISIBLE);
								ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
								ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));
							}
						}
					}
				});

				// The thread interrupts itself after posting; the runnable it posted still runs on
				// the UI thread.
				mThread.interrupt();
			}
		});
		mThread.start();

		getResources().getDisplayMetrics();
	}

	/**
	 * Passes each camera move to the cluster manager so clusters are recomputed for the new zoom.
	 */
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				clusterManager.onCameraChange(googleMap.getCameraPosition());
			}
		};
	}

	/**
	 * Called by the pager when this page becomes shown or hidden. If the view exists but was not
	 * set up in `onViewCreated`, setup happens here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (!isFragmentLoaded && v != null) {
			isFragmentLoaded = true;
			initDefaultLayout(savedInstance);
		}
		// The list and map fields are set on the UI thread after setup, so on a first call they
		// can still be null and the mode sync below is skipped.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mListView != null && mMapView != null) {
			if (BusinessFragment.isMap) {
				mListView.setVisibility(View.GONE);
				mapWrapperLayout.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_unselected));
				ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_selected));
			} else {
				mListView.setVisibility(View.VISIBLE);
				mapWrapperLayout.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				ivListView.setImageDrawable(resources.getDrawable(R.drawable.menu_selected));
				ivMapView.setImageDrawable(resources.getDrawable(R.drawable.location_unselected));
			}
		}
		// Each time the page is shown, a new listener wraps this page and is made
		// `BusinessFragment`'s current child, so search text goes to the visible page.
		if (isVisibleToUser) {
			business_SearchListener = new BusinessListener();
			business_SearchListener.registerSearchListener(this);
			BusinessFragment.setCurrChildListener(business_SearchListener.searchListener);

		}
	}

	/**
	 * Creates a new adapter over `businesses`, which also resets the list view. `rowIndex` is set
	 * to the number of rows loaded, so the next page starts after them. For example, 50 rows gives
	 * a next start of 50.
	 */
	private void setData() {
		if (businesses != null) {
			mAdapter = new BusinessListAdapter(MainActivity.instance, mContent, businesses, this, listCounter, noResult_ll);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
		rowIndex = businesses.size();
		mListView.setOnLoadMoreListener(new BusinessLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The 500 ms delay and the serial executor make page loads run one after another.
				// Each load then reads a `rowIndex` already updated by the previous one.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						new LoadMoreAsync("", false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				}, 500);
			}
		});

		ivListView.setOnClickListener(viewChangeListener);
		ivMapView.setOnClickListener(viewChangeListener);
	}

	/**
	 * Entry point for search text from the parent; `pagerPosition` names the page the search is
	 * meant for.
	 */
	@Override
	public void setSearch(String term, int pagerPosition) {
		filterListBy(term, pagerPosition);
	}

	/**
	 * A null text is ignored. Non-empty text turns filtering on, but it runs only on the targeted
	 * page and only after the adapter exists. Empty text ends filtering.
	 */
	public void filterListBy(String searchText, int pagerPosition) {

		if (searchText != null) {
			searchString = searchText;
			if (searchText.length() > 0) {
				isFiltered = true;
				if (mAdapter != null && mContent == pagerPosition)
					filterBy();
			} else {
				// Leaving a search reloads every marker, so `mapAllData` is cleared first to keep
				// marker indices aligned with it.
				if (isFiltered) {
					mapAllData.clear();
					startLoadingMarkers(0, true, null, "", false);
				}
				isFiltered = false;
				// Resetting `rowIndex` to 0 makes the task below clear `businesses` and reload the
				// first unfiltered page, showing the progress dialog.
				rowIndex = 0;
				new LoadMoreAsync("", true).execute();
			}
		}

	}

	/**
	 * Loads the next page of rows in the background and appends it to `businesses`. When
	 * filtering, it also rebuilds the markers from the result.
	 */
	private class LoadMoreAsync extends AsyncTask<Void, Void, List<Business>> {

		private String searchIt = "";
		private boolean showLoader = false;

		public LoadMoreAsync(String search, boolean showLoader) {
			searchIt = search;
			this.showLoader = showLoader;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showLoader)
				MainActivity.showProgressDialog();
		}

		/**
		 * `rowIndex` 0 means a fresh load, so the list is cleared first. The query is chosen by
		 * local-deal category, user location, and whether a search is in effect.
		 */
		@Override
		protected List<Business> doInBackground(Void... params) {
			List<Business> temp = null;
			if (rowIndex >= 0) {
				if (rowIndex == 0)
					businesses.clear();
				if (category != null) {
					// The filtered branch is chosen by either a non-empty `searchIt` or the
					// `isFiltered` flag. Its queries wrap `searchString` in `%` wildcards, so
					// "pizza" is passed as "%pizza%".
					if (searchIt.length() == 0 && !isFiltered) {

						if (Functions.Trim(category.getCategory_name().toLowerCase()).contains(Functions.Trim("local deal"))) {
							if (MainActivity.instance.hasUserLocation())
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50);
							else
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local, "YES"), rowIndex, 50);
						} else {
							if (MainActivity.instance.hasUserLocation())
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", category.getCategory_id(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50);
							else
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some, category.getCategory_id()), rowIndex, 50);
						}
					} else // Filtering
					{
						if (Functions.Trim(category.getCategory_name().toLowerCase()).contains(Functions.Trim("local deal"))) {
							if (MainActivity.instance.hasUserLocation())
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50, "%" + searchString + "%");
							else
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local_Filtered, "YES"), rowIndex, 50, "%" + searchString + "%");
						} else {
							if (MainActivity.instance.hasUserLocation())
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", category.getCategory_id(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), rowIndex, 50, "%" + searchString + "%");
							else
								temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Filtered, category.getCategory_id()), rowIndex, 50, "%" + searchString + "%");
						}
					}
				}
			}
			// A null or empty page leaves `businesses` unchanged, so `rowIndex` keeps its value
			// and the next load asks for the same start again.
			if (temp != null && temp.size() > 0)
				businesses.addAll(temp);

			return temp;
		}

		/**
		 * An existing adapter is updated in place only when appending. A fresh load with
		 * `rowIndex` 0 rebuilds it through `setData`.
		 */
		@Override
		protected void onPostExecute(List<Business> result) {
			super.onPostExecute(result);

			if (mAdapter != null && rowIndex != 0)
				mAdapter.updateList(businesses);
			else
				setData();

			// While filtering, `mapAllData` becomes a copy of the filtered list. The marker task
			// is then given that same list, so each marker index points at the right `mapAllData`
			// row.
			if (isFiltered) {
				mAdapter.setFilterResult(true);
				mapAllData.clear();
				mapAllData = new ArrayList<>(businesses);
				startLoadingMarkers(0, true, businesses, "", false);
			} else
				MainActivity.dismissProgressDialog();
			// For example, 50 rows already loaded plus 20 new rows gives a next start of 70.
			rowIndex = businesses.size();
			// Clears the old markers at once; the marker task started above draws the new ones
			// when it finishes.
			if (isFiltered && googleMap != null) {
				googleMap.clear();
				MainActivity.dismissProgressDialog();
			}

			// Tells the list view that loading is done so it can request another page later.
			mListView.onLoadMoreComplete();
		}
	}

	/**
	 * Builds cluster items and map bounds off the UI thread. It uses either a supplied list or,
	 * when the list is null or empty, a database query for all matching rows.
	 */
	private class LoadMarkerData extends AsyncTask<Void, Void, List<Business>> {

		/**
		 * `toReset` starts from empty items and bounds. `isMapSearch` makes the result also
		 * replace the list contents.
		 */
		private boolean toReset = false, isCancelled = false, isMapSearch;
		private int index = 0;
		private List<Business> mBusinesses;
		private String searchIt = "";

		public LoadMarkerData(int index, boolean reset, List<Business> list, String search,
				boolean isMapSearch) {
			toReset = reset;
			this.index = index;
			mBusinesses = list;
			searchIt = search;
			this.isMapSearch = isMapSearch;
		}

		/**
		 * The progress dialog is shown only until the first camera placement; later rebuilds run
		 * without it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCenteringDone)
				MainActivity.showProgressDialog();
		}

		@Override
		protected List<Business> doInBackground(Void... params) {
			List<Business> tempList = new ArrayList<Business>();
			// A reset replaces the item list and bounds builder and empties the cluster manager
			// before new items are added.
			if (toReset) {
				mClusterItemBeans = new CopyOnWriteArrayList<ClusterItemBean>();
				builder = new LatLngBounds.Builder();
				clusterManager.clearItems();
			}
			// With no list given, the database is queried with 0, 0 in place of the list's start
			// and page size of 50. The returned rows are appended to `mapAllData`.
			if (mBusinesses == null || mBusinesses.size() == 0) {
				if (category != null) {
					if (searchIt.length() > 0 || isFiltered) // Filtering
					{
						if (Functions.Trim(category.getCategory_name().toLowerCase()).contains(Functions.Trim("local deal"))) {
							if (MainActivity.instance.hasUserLocation())
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0, "%" + searchString + "%");
							else
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local_Filtered, "YES"), 0, 0, "%" + searchString + "%");
						} else {
							if (MainActivity.instance.hasUserLocation())
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Filtered + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", category.getCategory_id(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0, "%" + searchString + "%");
							else
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Filtered, category.getCategory_id()), 0, 0, "%" + searchString + "%");
						}
					} else {
						if (Functions.Trim(category.getCategory_name().toLowerCase()).contains(Functions.Trim("local deal"))) {
							if (MainActivity.instance.hasUserLocation())
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", "YES", UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0);
							else
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
						} else {
							if (MainActivity.instance.hasUserLocation())
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some + ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))", category.getCategory_id(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude(), UILApplication.currentLocation.getLongitude()), 0, 0);
							else
								tempList = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getBusiness(String.format(DBParser.getBusiness_Some, category.getCategory_id()), 0, 0);
						}
					}
				}
				// Appending keeps marker index `i` equal to the row's position in `mapAllData`
				// only when `mapAllData` was cleared before this task. Each caller here clears it
				// first.
				if (tempList.size() > 0)
					mapAllData.addAll(tempList);

				for (int i = 0; i < tempList.size(); i++) {
					Business business = tempList.get(i);
					double lat = 0.0, lon = 0.0;
					double plusMinus = 0;
					// An empty coordinate string leaves that coordinate at 0.0.
					if (!business.getBusiness_latitude().equals(""))
						lat = Functions.getDouble(business.getBusiness_latitude()) + plusMinus;
					if (!business.getBusiness_longitude().equals(""))
						lon = Functions.getDouble(business.getBusiness_longitude()) + plusMinus;
					// Rows whose parsed latitude or longitude is 0.0 get no marker. Their index is
					// still skipped, so marker indices stay equal to list positions.
					if (lat != 0.0 && lon != 0.0) {
						mClusterItemBeans.add(new ClusterItemBean(lat, lon, i));
						builder.include(new LatLng(lat, lon));
					}
				}

				// The bounds are built only when at least one marker exists, so an empty result
				// leaves the previous `bounds` in place.
				if (mClusterItemBeans.size() > 0)
					bounds = builder.build();

			} else {
				// With a supplied list, the cluster items are cleared and indices refer to
				// positions in that list. `mapAllData` is not touched here, and the result
				// returned below stays empty.
				clusterManager.clearItems();
				for (int i = 0; i < mBusinesses.size(); i++) {
					Business business = mBusinesses.get(i);
					double lat = 0.0, lon = 0.0;
					double plusMinus = 0;
					if (!business.getBusiness_latitude().equals(""))
						lat = Functions.getDouble(business.getBusiness_latitude()) + plusMinus;
					if (!business.getBusiness_longitude().equals(""))
						lon = Functions.getDouble(business.getBusiness_longitude()) + plusMinus;
					if (lat != 0.0 && lon != 0.0) {
						mClusterItemBeans.add(new ClusterItemBean(lat, lon, i));
						builder.include(new LatLng(lat, lon));
					}
				}
				if (mClusterItemBeans.size() > 0)
					bounds = builder.build();
			}
			return tempList;
		}

		/**
		 * Puts the items on the map from either the supplied list or the queried rows. A map
		 * search also pushes the queried rows into the list adapter and marks it as a filter
		 * result.
		 */
		@Override
		protected void onPostExecute(List<Business> result) {
			if (mBusinesses != null && mBusinesses.size() != 0)
				setData2Map(mBusinesses, toReset);
			else {
				if (index == 0) {
				}
				if (result.size() != 0) {
					setData2Map(result, toReset);
					if (!isCancelled) {
					}
				}
				if (isMapSearch) {
					if (mAdapter != null) {
						mAdapter.updateList(result);
						mAdapter.setFilterResult(true);
					} else
						setData();
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Records cancellation, as happens from `onDestroy`.
		 */
		@Override
		protected void onCancelled() {
			isCancelled = true;
			super.onCancelled();
		}
	}

	/**
	 * Starts a marker task and keeps a reference to it so `onDestroy` can cancel it.
	 */
	private void startLoadingMarkers(int index, boolean reset, List<Business> list, String searchString,
			boolean isMapSearch) {
		loadMarkerData = new LoadMarkerData(index, reset, list, searchString, isMapSearch);
		loadMarkerData.execute();

	}

	/**
	 * In list mode the search reloads the first page of filtered rows. In map mode it reloads the
	 * markers instead, with `isMapSearch` set so the list picks up the same rows.
	 */
	private void filterBy() {
		if (!BusinessFragment.isMap) {
			rowIndex = 0;
			new LoadMoreAsync(searchString, true).execute();
		} else {
			mapAllData.clear();
			startLoadingMarkers(0, true, null, searchString, true);
		}
	}

	/**
	 * Does nothing but dismiss the progress dialog when there is no map. Otherwise it posts the
	 * marker and camera update to the UI thread.
	 */
	private synchronized void setData2Map(final List<Business> mapList, final boolean haveToReset) {
		if (googleMap != null) {
			synchronized (mapList) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						MainActivity.instance.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A reset removes everything drawn on the map before the cluster
								// manager's items are added again.
								if (haveToReset)
									googleMap.clear();
								clusterManager.addItems(mClusterItemBeans);
								mapWrapperLayout.init(googleMap, 22 + 17);
								// The default camera frames all markers with a 200-pixel margin.
								// Any `cu` already set remains if `bounds` is null.
								int padding = 200;
								if (bounds != null)
									cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
								// Only the first placement overrides the bounds view: a large set
								// zooms out around the city, and a user near the city gets a close
								// view.
								if (!isCenteringDone) {
									MainActivity.dismissProgressDialog();
									isCenteringDone = true;
			
									// Zoom used when centering on the user.
									int zoomLevel = 13;
									Location currLocation = new Location("");
									Location cityLocation = new Location("");
			
									if (UILApplication.currentLocation != null) {
										currLocation.setLatitude(UILApplication.currentLocation.getLatitude());
										currLocation.setLongitude(UILApplication.currentLocation.getLongitude());
									}
									cityLocation.setLatitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLatitude()));
									cityLocation.setLongitude(Functions.getDouble(MainActivity.cityInfo.get(0).getLongitude()));
			
									// For example, 120 markers: with nonzero city coordinates, the
									// camera centers on the city at zoom 4. Otherwise it centers
									// on the first marker at zoom 4. With 50 or fewer markers, the
									// bounds view stays.
									if (mClusterItemBeans != null) {
										if (mClusterItemBeans.size() > 50) {
											if (cityLocation.getLatitude() != 0.0 && cityLocation.getLongitude() != 0.0)
												cu = CameraUpdateFactory.newLatLngZoom(new LatLng(cityLocation.getLatitude(),
														cityLocation.getLongitude()), 4.0F);
											else if (mClusterItemBeans != null && mClusterItemBeans.size() > 0) {
												cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mClusterItemBeans.get(0).getPosition().latitude, mClusterItemBeans.get(0).getPosition().longitude), 4.0F);
											}
										}
									}
			
									// zoom in on the user when within 8 miles of the city
									if (cityLocation.getLatitude() != 0.0 && cityLocation.getLongitude() != 0.0
											&& currLocation.getLatitude() != 0.0 && currLocation.getLongitude() != 0.0
											&& Functions.RoundTo2Decimals(cityLocation.distanceTo(currLocation) * .000621371) <= 8.0) {
										// For example, a city 10,000 m away gives 10,000 ×
										// 0.000621371 ≈ 6.21 miles, which is at most 8. The camera
										// therefore centers on the user at zoom 13, replacing both
										// earlier choices.
										cu = CameraUpdateFactory.newLatLngZoom(new LatLng(currLocation.getLatitude(),
												currLocation.getLongitude()), zoomLevel);
									}
								}
								// Also dismisses a dialog shown by a later rebuild or by a list
								// load.
								MainActivity.dismissProgressDialog();
								// `newLatLngBounds` without a size throws `IllegalStateException`
								// if the map has no layout yet. In that case the same update is
								// retried once the map has loaded.
								try {
									if (cu != null)
										googleMap.moveCamera(cu);
								} catch (IllegalStateException e) {
			
									googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
										@Override
										public void onMapLoaded() {
											if (cu != null)
												googleMap.moveCamera(cu);
										}
									});
								}
								// Clusters the newly added items, then attaches the info-window
								// handlers.
								clusterManager.cluster();
								setting_MapInfo_Window();
							}
						});
					}
				}).start();
			}
		} else {
			MainActivity.dismissProgressDialog();
		}
	}

	/**
	 * Connects marker taps and info windows through the cluster manager. Tapping a single marker
	 * stores it in `clickedClusterItem` so the info window knows which business to show.
	 */
	private synchronized void setting_MapInfo_Window() {
		googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
		googleMap.setOnInfoWindowClickListener(clusterManager);

		clusterManager.setOnClusterInfoWindowClickListener(new ClusterManager.OnClusterInfoWindowClickListener<ClusterItemBean>() {
			@Override
			public void onClusterInfoWindowClick(Cluster<ClusterItemBean> cluster) {
			}
		});

		// Returning false keeps the default marker behaviour, so the info window opens after the
		// item is stored.
		clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItemBean>() {
			@Override
			public boolean onClusterItemClick(ClusterItemBean bean) {
				clickedClusterItem = bean;
				return false;
			}
		});

		// Builds the complete info window itself; the `getInfoContents` override below is not used
		// for content.
		clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(final Marker marker) {
				// A fresh view is inflated for each call, so listeners never carry over from
				// another marker.
				final View v = ((LayoutInflater) MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_info_window, null);
				marker.getPosition();

				final CustomTextView title = ((CustomTextView) v.findViewById(R.id.marker_info_title));
				final CustomTextView address = ((CustomTextView) v.findViewById(R.id.marker_info_addr));
				final ImageView call_IV = ((ImageView) v.findViewById(R.id.marker_info_call));
				final ImageView website_IV = ((ImageView) v.findViewById(R.id.marker_info_website));
				final ImageView direction = ((ImageView) v.findViewById(R.id.marker_info_direction));
				final ImageView favorite = ((ImageView)  v.findViewById(R.id.marker_info_favorite));

				// With no stored item, the window is returned empty and the wrapper layout is not
				// given it.
				if (clickedClusterItem != null) {
					// The item's index is its row in `mapAllData`. It is stored as each child's
					// tag so the touch handlers read it back with `parseInt`.
					final int pos = clickedClusterItem.getIndex();
					title.setText(mapAllData.get(pos).getBusiness_name());
					address.setText(mapAllData.get(pos).getBusiness_address());

					title.setTag(pos);
					title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// The map draws an info window as an image, so these touch listeners are
					// paired with the marker through `mapWrapperLayout`. Title and address both
					// open the business detail.
					title.setOnTouchListener(new OnInfoWindowElemTouchListener(title, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int counterPos = Integer.parseInt(v.getTag().toString());
							performBusinessClick(mapAllData.get(counterPos).getBusiness_item_id(), mapAllData.get(counterPos).getBusiness_parent_id(), mapAllData.get(counterPos).getBusiness_name());
						}
					});

					address.setTag(pos);
					address.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					address.setOnTouchListener(new OnInfoWindowElemTouchListener(address, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int counterPos = Integer.parseInt(v.getTag().toString());
							performBusinessClick(mapAllData.get(counterPos).getBusiness_item_id(), mapAllData.get(counterPos).getBusiness_parent_id(), mapAllData.get(counterPos).getBusiness_name());
						}
					});

					call_IV.setTag(pos);
					call_IV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					call_IV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// Dials the business phone number from the tagged row.
					call_IV.setOnTouchListener(new OnInfoWindowElemTouchListener(call_IV, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int pos = Integer.parseInt(v.getTag().toString());
							Functions.callPerson(MainActivity.instance, mapAllData.get(pos).getBusiness_phone());
						}
					});
					
					website_IV.setTag(pos);
					website_IV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// Opens the business website, passing this fragment, "-1" and the business
					// name.
					website_IV.setOnTouchListener(new OnInfoWindowElemTouchListener(website_IV, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int pos = Integer.parseInt(v.getTag().toString());
							Functions.openBrowser(BusinessPagerFragment.this, mapAllData.get(pos).getBusiness_website(), "-1", mapAllData.get(pos).getBusiness_name());
						}
					});

					direction.setTag(pos);
					direction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// Parses the stored coordinate strings and asks for directions to that point.
					direction.setOnTouchListener(new OnInfoWindowElemTouchListener(direction, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int pos = Integer.parseInt(v.getTag().toString());
							double latitude = Functions.getDouble(mapAllData.get(pos).getBusiness_latitude());
							double longitude = Functions.getDouble(mapAllData.get(pos).getBusiness_longitude());
							Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
						}
					});
					
					favorite.setTag(pos);
					favorite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {}
					});
					// Uses the first comma-separated entry of the thumbnail field as the shortcut
					// icon. A field without commas is used whole.
					favorite.setOnTouchListener(new OnInfoWindowElemTouchListener(favorite, null, null) {
						@Override
						protected void onClickConfirmed(View v, Marker marker) {
							int pos = Integer.parseInt(v.getTag().toString());
							String iconUrl = "";
							String[] results = mapAllData.get(pos).getBusiness_thumb().toString().split(",");
							if (results.length > 0)
								iconUrl = results[0];
							Functions.createShortcut(MainActivity.instance, 
									mapAllData.get(pos).getBusiness_menu_id(), 
									Constants.menuType, 
									mapAllData.get(pos).getBusiness_parent_id(), 
									mapAllData.get(pos).getBusiness_category_name(), 
									mapAllData.get(pos).getBusiness_item_id(), 
									mapAllData.get(pos).getBusiness_name(), 
									iconUrl, "FAVORITE MENU", 
									"Record");
						}
					});
					// Hands the marker and its window to the wrapper layout.
					mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
				}
				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});


		// Replaces the cluster manager set earlier as the info-window click listener, so a tap on
		// the window as a whole does nothing.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
			}
		});
	}

	/**
	 * Records the business in `Constants` so this page can reopen it in `onCreateView`, then shows
	 * the detail screen in the content frame. `category` must not be null here.
	 */
	public void performBusinessClick(String contentId, String parentId, String name) {
		// The page position is stored as the sub-category or category position, depending on
		// `CommonFragment.HAS_SUB`.
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;
		if (Constants.objType != 2) {// remove any smiley of this business unless the last opened item was a business
			AppPreference.getInstance(MainActivity.instance).removeSmiley(contentId);
		}
		// With `objType` 2, a matching `content_id` and this page's position, `onCreateView`
		// reopens this business next time.
		Constants.content_id = contentId;
		Constants.content_name = name;
		Constants.objType = 2;

		Constants.subCategory_id = category.getCategory_id();
		Constants.subCategory_name = category.getCategory_name();
		Constants.businessPager_Pos = mContent;
		// the detail loads this page's list: the local deals or this category's businesses
		Constants.RIP_Title = category.getCategory_name();

		// The detail screen reads these three keys from its arguments.
		Bundle args = new Bundle();
		args.putString("business_id", contentId);
		args.putString("business_parent_id", parentId);
		args.putString("business_name", name);

		BusinessDetailFragment frg1 = new BusinessDetailFragment();
		frg1.setArguments(args);
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		// The back-stack entry is named after the fragment currently in the content frame, so a
		// fragment must already be there.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * Opens the business on the map screen. `isDirection` picks the "from" value, either "map" or
	 * "direction".
	 */
	private void goToMapScreen(String contentId, String parentId, String name, boolean isDirection) {
		Constants.businessPager_Pos = mContent;

		Bundle b1 = new Bundle();
		b1.putString("business_id", contentId);
		b1.putString("business_parent_id", parentId);
		b1.putString("business_name", name);
		if (!isDirection)
			b1.putString("from", "map");
		else
			b1.putString("from", "direction");

		BusinessMapFragment frg = new BusinessMapFragment();
		frg.setArguments(b1);

		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * Cancels any running marker task before teardown and interrupts the setup thread if it still
	 * exists.
	 */
	@Override
	public void onDestroy() {
		if (loadMarkerData != null)
			loadMarkerData.cancel(true);
		super.onDestroy();
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}
}
