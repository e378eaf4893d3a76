/*
 * Shows the city hall entries of one category or subcategory, read from the local database in
 * pages of 50 rows starting at rowIndex. showLayout picks a presentation from the first row's
 * display type: "1" builds a hand-made scroll list of rows, "2" or "4" a load-more list with
 * CityHallAdapter, any other value a grid with CityHallGridAdapter, and an empty result shows the
 * no-data layout. Later pages load through LoadMoreAsync for the list and inside the grid's scroll
 * callback for the grid; both append to cityHallArray and then move rowIndex to its size. Taps go
 * through performClick, which swaps a CityHallDetailFragment into content_frame on the back stack.
 * checkForClickOrApi, run after layout and from onFragmentVisible, can open a detail page straight
 * away from ids held in Constants.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotor.gg.R;
import com.my.city.app.adapter.CityHallAdapter;
import com.my.city.app.adapter.CityHallGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public final class CityHallPageFragment extends Fragment implements CommonFragment.FragmentBackLoadListener {
	/**
	 * Bundle key under which mContent outlives re-creation: onSaveInstanceState writes it and
	 * onCreate reads it back.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LoadMoreListView city_listview;
	private GridView gridHall;
	private LinearLayout ll_ScrollItem, llScrollList;
	private BaseAdapter adapter = null;
	private View v;
	private List<CityHall> cityHallArray = new ArrayList<CityHall>();
	/**
	 * rowIndex is the offset of the next page to query: zero for the first page, then the size of
	 * cityHallArray after each load that returned rows. mContent is the position passed to
	 * newInstance, handed to the grid adapter and copied into Constants by performClick.
	 */
	private int rowIndex = 0, mContent = 0;
	private String parentMenu = "";
	/**
	 * newInstance fills at most one of these two; every query uses subCategory when it is set and
	 * category otherwise, so one of them must be set before the view is built.
	 */
	private Category category = null;
	private SubCategory subCategory = null;
	/**
	 * Makes sure the placeholder display options are built only once per fragment instance.
	 */
	private boolean hasHolder = false;
	private DisplayImageOptions options;

	public static CityHallPageFragment newInstance(String content) {
		return null;
	}

	/**
	 * An object that is neither a Category nor a SubCategory leaves both fields null.
	 */
	public static CityHallPageFragment newInstance(int content, Object object, String parent_name) {
		CityHallPageFragment fragment = new CityHallPageFragment();
		fragment.mContent = content;
		if (object instanceof Category) {
			fragment.category = (Category) object;
		} else if (object instanceof SubCategory) {
			fragment.subCategory = (SubCategory) object;
		}
		fragment.parentMenu = parent_name;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.city_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registers this fragment with CommonFragment as its child load listener before the layout
		// is built.
		CommonFragment.registerChildLoadListener(this);
		super.onViewCreated(view, savedInstanceState);
		v = view;
		// onViewCreated runs on the main thread, and there runOnUiThread runs the task at once, so
		// showLayout finishes before this method returns.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLayout();
			}
		});
	}

	/**
	 * Loads the first page, finds the three containers, chooses one of them from the data, wires
	 * paging and clicks, and then checks for a pending direct open.
	 */
	private void showLayout() {
		// A view created again starts from the first row, as its list is loaded anew.
		rowIndex = 0;
		// First page: the query template is filled with the owner's id and read from offset
		// rowIndex, which is zero here, with a page size of 50.
		if (subCategory != null)
			cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
		else
			cityHallArray = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);

		llScrollList = (LinearLayout) v.findViewById(R.id.ll_city_scroll);
		city_listview = (LoadMoreListView) v.findViewById(R.id.city_listview);
		gridHall = (GridView) v.findViewById(R.id.grid_city_list);

		// With a placeholder URL the options use 120 and true, built once thanks to hasHolder.
		// Without one they use 0 and false, built only when none exist yet. If the placeholder
		// appears after the 0/false options were built, hasHolder is still false, so they are
		// rebuilt once.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(getActivity(), 120, true);
			}
		} else {
			if (options == null)
				options = Functions.getDisplayOptions(getActivity(), 0, false);
		}

		if (cityHallArray != null && cityHallArray.size() > 0) {

			// Only the first row decides the layout for the whole page, so its display type must
			// not be null.
			if (cityHallArray.get(0).getCityhall_category_display_type().equals("1")) {
				gridHall.setVisibility(View.GONE);
				city_listview.setVisibility(View.GONE);
				llScrollList.setVisibility(View.VISIBLE);
				ll_ScrollItem = (LinearLayout) v.findViewById(R.id.ll_city_list);
				setCustomLayoutList();
			} else if (cityHallArray.get(0).getCityhall_category_display_type().equals("2") || cityHallArray.get(0).getCityhall_category_display_type().equals("4")) {
				llScrollList.setVisibility(View.GONE);
				gridHall.setVisibility(View.GONE);
				city_listview.setVisibility(View.VISIBLE);
				adapter = new CityHallAdapter(getActivity(), cityHallArray, this, cityHallArray.get(0).getCityhall_category_display_type());
				city_listview.setAdapter(adapter);
				city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Position 0 is ignored and every other position is shifted down by one before
					// lookup. For example, tapping position 3 opens cityHallArray item 2.
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int pos = position;
						if (pos != 0) {
							pos--;
							performClick(pos);
						}
					}
				});
			} else {
				llScrollList.setVisibility(View.GONE);
				city_listview.setVisibility(View.GONE);
				gridHall.setVisibility(View.VISIBLE);

				adapter = new CityHallGridAdapter(getActivity(), mContent, cityHallArray, this);
				gridHall.setAdapter(adapter);
			}
		} else {
			// show the no result layout when there is no data available
			LinearLayout noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
			CustomTextView noResultTv = (CustomTextView) v.findViewById(R.id.noResult_Tv);
			noResultTv.setText(getString(R.string.noDataAvailable));
			llScrollList.setVisibility(View.GONE);
			gridHall.setVisibility(View.GONE);
			noResult.setVisibility(View.VISIBLE);
		}

		// adapter is set only by the list and grid branches, so on a first layout the scroll-list
		// and empty cases get no paging.
		if (adapter != null) {
			if (city_listview.getVisibility() == View.VISIBLE) {
				// After a full first page this is 50, so the next load asks for rows from offset
				// 50.
				rowIndex = cityHallArray.size();
				city_listview.blockOnRefresh(true);
				city_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					public void onLoadMore() {
						// 500 millisecond delay.
						city_listview.postDelayed(new Runnable() {
							public void run() {
								// The serial executor runs page loads one after another, so two
								// loads never append at the same time.
								new LoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							}
						}, 500);
					}
				});

			} else if (gridHall != null) {
				rowIndex = cityHallArray.size();
				gridHall.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						int lastItem = firstVisibleItem + visibleItemCount;
						// The last item is in view when the visible range reaches the total. For
						// example, first 40, visible 10, total 50 gives 50 == 50 and triggers a
						// load.
						if (lastItem == totalItemCount) {
							// Skips loading when the first page was empty. The query runs on the
							// main thread inside the scroll callback.
							if (rowIndex > 0) {
								List<CityHall> temp = null;
								if (subCategory != null)
									temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
								else
									temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);

								// While the end stays in view, each onScroll call repeats the
								// query at the same offset until a page comes back with rows.
								if (temp != null && temp.size() > 0) {
									cityHallArray.addAll(temp);
									adapter.notifyDataSetChanged();
									// rowIndex advances only after rows were appended, so an empty
									// result leaves the offset unchanged.
									rowIndex = cityHallArray.size();
								}
							}
						}
					}
				});
			}
		}

		// Runs after the views and adapters exist, because a direct open replaces this fragment in
		// content_frame.
		checkForClickOrApi();

		// Consumes the back key by returning true, so this view does not pass it on. Other keys
		// return false and go on as usual.
		v.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				Toast.makeText(getActivity(), "inside key", Toast.LENGTH_LONG).show();

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Toast.makeText(getActivity(), "back", Toast.LENGTH_LONG).show();

					return true;
				}
				return false;
			}
		});

	}

	private void checkForClickOrApi() {
		// Every row of this page has the page's parent id, so the first row tells whose page it is.
		if (cityHallArray != null && cityHallArray.size() > 0) {
			// Acts only when objType is 2 and the first row's parent id matches
			// Constants.subCategory_id, ignoring case. A non-empty content_id then triggers the
			// API call and opens that content's detail page.
			if (Constants.objType == 2 && cityHallArray.get(0).getCityhall_parent_id().equalsIgnoreCase(Constants.subCategory_id)) {
				if (!Constants.content_id.equals("")) {
					Constants.manageContent_ApiCall();
					directClick(Constants.content_id, Constants.subCategory_id);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mContent);
	}

	/**
	 * Item 0 gets a row of its own, from city_hall_grid. After that, each odd index inflates a
	 * two-slot my_city_item row and fills its first slot, and the next even index fills the second
	 * slot of that same row. For example, five items give rows [0], [1,2], [3,4], and four items
	 * give [0], [1,2], [3], where the last row's second slot is left as the layout has it.
	 */
	private void setCustomLayoutList() {

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		LinearLayout.LayoutParams LL_itemParams = null;

		CustomTextView tvProfileName = null, tvProfileDesignation = null;

		int size = cityHallArray.size();
		LL_itemParams = new LinearLayout.LayoutParams((int) (Global.dw / 2.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < size; i++) {

			CityHall cityHall = cityHallArray.get(i);

			if (i == 0) {

				view = inflater.inflate(R.layout.city_hall_grid, null);

				final ImageView circularImageView = (ImageView) view.findViewById(R.id.img_proile);
				LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) circularImageView.getLayoutParams();
				// Image size is 120 scaled by Global.density. For example, a density of 2.0 gives
				// 240 by 240 pixels.
				profileIMGParams.height = (int) (120 * Global.density);
				profileIMGParams.width = (int) (120 * Global.density);
				circularImageView.setLayoutParams(profileIMGParams);

				tvProfileName = (CustomTextView) view.findViewById(R.id.txt_profile_name);
				tvProfileDesignation = (CustomTextView) view.findViewById(R.id.txt_profile_designation);
				// Profile Name
				tvProfileName.setText(cityHall.getCityhall_name());
				tvProfileName.setGravity(Gravity.CENTER);
				// Profile Designation
				tvProfileDesignation.setText(cityHall.getCityhall_title());
				tvProfileDesignation.setGravity(Gravity.CENTER);
				if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
					tvProfileDesignation.setVisibility(View.INVISIBLE);
				}
				// Profile Picture

				showImage(cityHall.getCityhall_thumb(), circularImageView);

				// The tag keeps the item's index in cityHallArray; the click handler parses it
				// back to pick the entry.
				circularImageView.setTag(i);
				circularImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int pos = Integer.parseInt(circularImageView.getTag().toString());
						performClick(pos);
					}
				});

				ll_ScrollItem.addView(view);

			} else {

				// odd items start a new row, even items fill the second slot of that row
				if (i % 2 != 0) {
					view = inflater.inflate(R.layout.my_city_item, null);

					final ImageView circularImageView = (ImageView) view.findViewById(R.id.img_proile);
					LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) circularImageView.getLayoutParams();
					profileIMGParams.height = (int) (120 * Global.density);
					profileIMGParams.width = (int) (120 * Global.density);
					circularImageView.setLayoutParams(profileIMGParams);

					tvProfileName = (CustomTextView) view.findViewById(R.id.txt_profile_name);
					tvProfileDesignation = (CustomTextView) view.findViewById(R.id.txt_profile_designation);
					// Profile Name
					tvProfileName.setText(cityHall.getCityhall_name());
					tvProfileName.setGravity(Gravity.CENTER);
					// Profile Designation
					tvProfileDesignation.setText(cityHall.getCityhall_title());
					tvProfileDesignation.setGravity(Gravity.CENTER);
					if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
						tvProfileDesignation.setVisibility(View.INVISIBLE);
					}

					showImage(cityHall.getCityhall_thumb(), circularImageView);
					circularImageView.setTag(i);
					circularImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int pos = Integer.parseInt(circularImageView.getTag().toString());
							performClick(pos);
						}
					});

					ll_ScrollItem.addView(view);

				} else {

					// view still holds the row inflated for index i - 1, which is odd and so
					// always built a row just before this one.
					LinearLayout rl_city_item1 = (LinearLayout) view.findViewById(R.id.rl_city_item1);
					rl_city_item1.setVisibility(View.VISIBLE);

					final ImageView circularImageView1 = (ImageView) view.findViewById(R.id.img_proile1);
					LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) circularImageView1.getLayoutParams();
					profileIMGParams.height = (int) (120 * Global.density);
					profileIMGParams.width = (int) (120 * Global.density);
					circularImageView1.setLayoutParams(profileIMGParams);

					TextView tvProfileName1 = (TextView) view.findViewById(R.id.txt_profile_name1);
					TextView tvProfileDesignation1 = (TextView) view.findViewById(R.id.txt_profile_designation1);
					// Profile Name
					tvProfileName1.setText(cityHall.getCityhall_name());
					tvProfileName1.setGravity(Gravity.CENTER);
					// Profile Designation
					tvProfileDesignation1.setText(cityHall.getCityhall_title());
					tvProfileDesignation1.setGravity(Gravity.CENTER);
					if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
						tvProfileDesignation1.setVisibility(View.INVISIBLE);
					}

					showImage(cityHall.getCityhall_thumb(), circularImageView1);
					circularImageView1.setTag(i);
					circularImageView1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							int pos = Integer.parseInt(circularImageView1.getTag().toString());
							performClick(pos);
						}
					});

				}

			}
		}

	}

	/**
	 * Stores mContent in SubCat_Pos when CommonFragment.HAS_SUB is set and in Cat_Pos otherwise,
	 * then opens the detail page with the entry's id and parent id.
	 */
	private void performClick(int pos) {
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;

		Bundle args = new Bundle();
		args.putString("city_hall_id", cityHallArray.get(pos).getCityhall_id());
		args.putString("cityhall_parent_id", cityHallArray.get(pos).getCityhall_parent_id());
		CityHallDetailFragment detailFragment = new CityHallDetailFragment();
		detailFragment.setArguments(args);
		FragmentManager frgManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = frgManager.beginTransaction();
		ft.replace(R.id.content_frame, detailFragment);
		// The back stack entry is named after the class of the fragment now in content_frame, so a
		// fragment must already be there or this lookup fails.
		ft.addToBackStack(frgManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	/**
	 * Opens a detail page the same way performClick does, but for ids given by the caller and
	 * without recording a position.
	 */
	private void directClick(String content_id, String menuID) {
		Bundle args = new Bundle();
		args.putString("city_hall_id", content_id);
		args.putString("cityhall_parent_id", menuID);
		CityHallDetailFragment detailFragment = new CityHallDetailFragment();
		detailFragment.setArguments(args);
		FragmentManager frgManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = frgManager.beginTransaction();
		ft.replace(R.id.content_frame, detailFragment);
		ft.addToBackStack(frgManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	private boolean check_Blank_Desc(String id) {
		boolean hasDescription = false;
		// Reads the content query for this id at offset 0 with a size argument of 0 and looks only
		// at the first row.
		List<CityHall> cityHalls = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Content, id), 0, 0);
		if (cityHalls != null && cityHalls.size() > 0) {
			// The result is true only when that row's description is non-empty. No rows at all
			// gives false.
			hasDescription = !cityHalls.get(0).getCityhall_description().equalsIgnoreCase("");
		}
		return hasDescription;
	}

	/**
	 * Runs the direct-open check again, so a pending content id can be acted on without rebuilding
	 * the layout.
	 */
	public void onFragmentVisible() {
		checkForClickOrApi();
	}

	/**
	 * Reads the next page on a background thread and appends it on the main thread, where adapter
	 * and rowIndex are changed.
	 */
	private class LoadMoreAsync extends AsyncTask<Void, Void, List<CityHall>> {

		@Override
		protected List<CityHall> doInBackground(Void... params) {
			List<CityHall> temp = null;

			// No query runs when the first page was empty; the task then returns null and nothing
			// is appended.
			if (rowIndex > 0) {
				if (subCategory != null)
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
				else
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);
			}

			return temp;
		}

		@Override
		protected void onPostExecute(List<CityHall> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				cityHallArray.addAll(result);
				adapter.notifyDataSetChanged();
				rowIndex = cityHallArray.size();
			}
			// Called whether or not rows came back, so the list is told in every case that this
			// load has finished.
			city_listview.onLoadMoreComplete();
		}
	}

	/**
	 * Displays the image with the current options. When a bitmap arrives, it is replaced by
	 * Functions.getCroppedBitmap with the bitmap's width. A failed or cancelled load leaves
	 * whatever the options show.
	 */
	private void showImage(String imgUrl, ImageView imageView) {
		imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view != null && loadedImage != null)
					((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(loadedImage, loadedImage.getWidth()));
			}

			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
