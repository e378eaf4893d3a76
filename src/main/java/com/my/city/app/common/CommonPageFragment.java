/*
 * Shows one page of a menu section, picking its content from the global Constants.menuType: city
 * hall, news, places, report-issue or business. onCreateView reads rows from the local database
 * through DBParser for the category or sub-category given to newInstance, then builds a list or
 * grid layout, or a "no data" view when nothing fits. News and places lists load 50 rows at a
 * time: rowIndex counts the loaded rows, and a load-more callback runs an AsyncTask that appends
 * the next batch. Item clicks replace the activity's content_frame with a detail fragment on the
 * back stack and record this page's position in Constants. performInit_ClickEvent reads shared
 * Constants to open a detail page by itself, both while the view is built and when CommonFragment
 * calls onFragmentVisible.
 */
package com.my.city.app.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.adapter.NewsGridAdapter;
import com.my.city.app.adapter.NewsListAdapter;
import com.my.city.app.adapter.PlaceAdapter;
import com.my.city.app.adapter.PlaceAdapter_4;
import com.my.city.app.adapter.ReportMenuGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.News;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * The JELLY_BEAN target covers the setBackground call in businessBackgroundTarget, which that code
 * reaches only on later SDKs.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CommonPageFragment extends Fragment implements CommonFragment.FragmentBackLoadListener
{
	/**
	 * Page position given by the caller. It is passed to every adapter and copied into
	 * Constants.SubCat_Pos or Cat_Pos before each navigation; the categories overload of
	 * newInstance always sets 0.
	 */
	private int mContent = 0;
	/**
	 * The load-more tasks append their batches to this list and to mPlaces_Content, then notify
	 * the adapter.
	 */
	private List<News> mNews_Content;
	private List<CityHall> mCityHall_Content;
	private List<Places> mPlaces_Content;
	private String parentMenu = "";
	private String subMenu = "";
	/**
	 * newInstance sets at most one of category and subCategory. Queries use subCategory when it is
	 * present and fall back to category otherwise.
	 */
	private Category category = null;
	private SubCategory subCategory = null;
	/**
	 * Set only by the categories overload of newInstance. The report-issue and business layouts
	 * are built only when it is non-empty.
	 */
	private List<Category> categories = null;
	/**
	 * Set in onCreateView from the menu type. They decide which list the layout choice and the
	 * auto-open checks read.
	 */
	private boolean isCityHall = false, isNews = false, isPlaces = false, isBusiness = false;
	private boolean isReport_Issue = false;
	private LoadMoreListView listView;
	private View v;
	/**
	 * Rows loaded so far, used as the offset of the next 50-row query. With 50 rows shown, the
	 * next query starts at 50. The load-more tasks query nothing while it is 0.
	 */
	private int rowIndex = 0;
	private GridView gridView;
	/**
	 * Holds the most recent delayed click posted by loadHandler.
	 */
	Runnable reportIssueRunnable;
	/**
	 * True when the page name, or the name of the sub-category's parent category, is "Social". It
	 * is passed to NewsListAdapter and to NewsDetailFragment.
	 */
	private boolean isSocial = false;
	private LinearLayout noResult;
	/**
	 * The runtime type of object decides which field is set. An object that is neither a Category
	 * nor a SubCategory leaves both fields null.
	 */
	public static CommonPageFragment newInstance(int content, Object object, String parentName)
	{
		CommonPageFragment fragment = new CommonPageFragment();
		fragment.mContent = content;
		if (object instanceof Category)
		{
			fragment.category = (Category) object;
		}
		else if (object instanceof SubCategory)
		{
			fragment.subCategory = (SubCategory) object;
		}

		fragment.parentMenu = parentName;
		return fragment;
	}

	/**
	 * Used for the grid menus of the report-issue and business pages. A null list leaves
	 * categories null, which leads onCreateView to the "no data" view for those pages.
	 */
	public static CommonPageFragment newInstance(List<Category> categories, String parentName)
	{
		CommonPageFragment fragment = new CommonPageFragment();
		fragment.mContent = 0;
		if (categories != null)
			fragment.categories = categories;
		fragment.parentMenu = parentName;
		return fragment;
	}

	/**
	 * Adapter of whichever layout was built last. The load-more tasks call notifyDataSetChanged on
	 * it.
	 */
	private BaseAdapter adapter = null;
	String[] Issue_Menus = { "OTHER ISSUE", "GRAFFITI", "REQUEST BUILDING PERMIT", "STREET LIGHT OUT AGE", "ANIMAL CONTROL", "GUTTER/SIDEWALK REPAIR", "REQUEST AN INSPECTION", "STREET MAINTENANCE", "GRAFFITI", "REQUEST BUILDING PERMIT", "OTHER ISSUE" };
	String[] Business_Menu = { "local deals","shop","dine","play","stay","services" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// A view created again starts from the first row, as its lists are loaded anew.
		rowIndex = 0;
		// The menu type is trimmed and compared without regard to case, so " News " selects the
		// news branch.
		if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall"))
		{
			isCityHall = true;
			// City hall rows are read once, with 0 and 0 as the row arguments, and get no
			// load-more.
			if (subCategory != null)
				mCityHall_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), 0, 0);
			else
				mCityHall_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), 0, 0);
		}
		else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news"))
		{
			isNews = true;
			if (subCategory != null)
			{
				// First batch: up to 50 rows from offset rowIndex, which is 0 at this point.
				mNews_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, subCategory.getSubCategory_id()), rowIndex, 50);
				subMenu = subCategory.getSubCategory_name();
				// Looks up the parent category of the sub-category, so that a sub-category under
				// "Social" also marks the page as social.
				List<Category> news_category  = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Specific,  subCategory.getSubCategory_cat_id()));
				if(news_category != null && news_category .size() > 0  && news_category .get(0).getCategory_name().equalsIgnoreCase("Social"))
					isSocial = true;
			}
			else
			{
				mNews_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
				subMenu = category.getCategory_name();
			}
			// The same check on the page's own name, which covers pages opened for a category.
			if(subMenu.equalsIgnoreCase("Social"))  isSocial = true;
		}
		else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places"))
		{
			isPlaces = true;
			if (subCategory != null)
			{
				mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, subCategory.getSubCategory_id()), rowIndex, 50);
				subMenu = subCategory.getSubCategory_name();
			}
			else
			{
				mPlaces_Content = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, category.getCategory_id()), rowIndex, 50);
				subMenu = category.getCategory_name();
			}
		}
		else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE")))
		{
			isReport_Issue = true;
		}
		else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses"))
		{
			isBusiness = true;

		}

		Constants.manageContent_ApiCall();

		// Runs after the lists are loaded, because the auto-open checks read the first loaded
		// item.
		performInit_ClickEvent();
		// Each ternary lets a list count only when its own flag is set. City hall content returns
		// Fragment's default view.
		if ((isCityHall ? mCityHall_Content : null) != null && mCityHall_Content.size() > 0)
		{
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		else if ((isNews ? mNews_Content : null) != null && mNews_Content.size() > 0)
		{
			return initNewsLayout(inflater);
		}
		else if ((isPlaces ? mPlaces_Content : null) != null && mPlaces_Content.size() > 0)
		{
			return initPlacesLayout(inflater);
		}
		else if (isReport_Issue && categories != null && categories.size() > 0)
		{
			return initReportIssueLayout(inflater);
		}
		else if (isBusiness && categories != null && categories.size() > 0)
		{
			return initBusinessLayout(inflater);
		}
		else
		{

			// Fallback for every empty or unknown case: the list is hidden and the no-data message
			// is shown.
			v = inflater.inflate(R.layout.list_view, null);
			listView = (LoadMoreListView) v.findViewById(R.id.listview);
			noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
			CustomTextView textView = (CustomTextView) v.findViewById(R.id.noResult_Tv);
			textView.setText(getString(R.string.noDataAvailable));

			listView.setVisibility(View.GONE);
			noResult.setVisibility(View.VISIBLE);

			return v;
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The registration lets CommonFragment call onFragmentVisible on this page later.
		CommonFragment.registerChildLoadListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	private void performInit_ClickEvent()
	{

		// objType 2 with a content id opens a detail page on its own. This happens only when this
		// page's items (all of one parent, so the first tells) belong to the requested sub-category.
		if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase(""))
		{

			if (isNews && mNews_Content != null && mNews_Content.size() > 0)
			{
				// Photo and video sub-categories are excluded, so only list-style news opens a
				// detail by itself.
				if (mNews_Content.get(0).getNews_parent_id().equalsIgnoreCase(Constants.subCategory_id) && !subCategory.getMedia_type().equalsIgnoreCase("video") && !subCategory.getMedia_type().equalsIgnoreCase("photo"))
				{
					performNewsClick(Constants.content_id, Constants.subCategory_id);
				}
			}
			else if (isPlaces && mPlaces_Content != null && mPlaces_Content.size() > 0)
			{
				if (mPlaces_Content.get(0).getPlace_category_id().equalsIgnoreCase(Constants.subCategory_id))
				{
					performPlacesClick(Constants.content_id, Constants.subCategory_id, Constants.content_name);
				}
			}
			else if (isReport_Issue && !Constants.RIP_Title.equals(""))
			{
				// report issue pages open nothing automatically
			}
			else if (isBusiness && !Constants.RIP_Title.equals(""))
			{
				// When a business title has been recorded, this reopens BusinessFragment with the
				// stored sub-category id, name and pager position.
				performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name, true, Constants.businessPager_Pos);
			}
		}
		// objType 1 is set by performReportIssueClick. Because of it, a business page with a
		// recorded title reopens the last chosen BusinessFragment each time it is built or made
		// visible.
		if (Constants.objType == 1)
		{
			 if (isBusiness && !Constants.RIP_Title.equals(""))
			{
				performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name, true, Constants.businessPager_Pos);
			}
		}
	}

	/**
	 * The sub-category's media type picks the layout: "photo" gives a 3-column grid with one cell
	 * per image, "video" a 1-column grid, and anything else a clickable list with load-more.
	 */
	private View initNewsLayout(LayoutInflater inflater)
	{
		if (mNews_Content != null && mNews_Content.size() > 0)
		{
			if (subCategory.getMedia_type().equalsIgnoreCase("photo"))
			{
				v = inflater.inflate(R.layout.grid_view, null);
				gridView = (GridView) v.findViewById(R.id.gridView);
				gridView.setNumColumns(3);
				gridView.setPadding((int) (4 * Global.density), (int) (4 * Global.density), (int) (4 * Global.density), 0);
				if (Global.dw > 0)
				{
					// At density 2 the margin is 6 px, which gives 3 px horizontal and 12 px
					// vertical spacing.
					int margin = (int) (3 * Global.density);
					int col_Width = (Global.dw / 3) - (margin * 3);

					gridView.setHorizontalSpacing(margin / 2);
					gridView.setVerticalSpacing(margin * 2);

				}
				// one grid item per image of each news entry
				List<News> newNewslist = new ArrayList<News>();
				for (News mNews : mNews_Content)
				{
					if (!mNews.getNews_image().equalsIgnoreCase(""))
					{
						// Images and thumbnails are comma-separated lists paired by index. "a,b"
						// with "ta,tb" yields two cells, (a, ta) and (b, tb). The loop runs over
						// the thumbnail count.
						String[] results = mNews.getNews_image().split(",");
						String[] thumbs = mNews.getNews_thumb_image().toString().split(",");
						for (int i = 0; i < thumbs.length; i++)
						{
							String url = results[i];
							String thumb = thumbs[i];
							try
							{
								// A clone keeps one image per grid item and leaves the source
								// entry unchanged. A failed clone skips that image.
								News news = (News) mNews.clone();
								news.setNews_image(url);
								news.setNews_thumb_image(thumb);
								newNewslist.add(news);
							}
							catch (CloneNotSupportedException e)
							{
							}

						}
					}

				}
				adapter = new NewsGridAdapter(getActivity(), mContent, newNewslist, this, true);
				gridView.setAdapter(adapter);
			}
			else if (subCategory.getMedia_type().equalsIgnoreCase("video"))
			{
				v = inflater.inflate(R.layout.grid_view, null);
				gridView = (GridView) v.findViewById(R.id.gridView);
				gridView.setNumColumns(1);

				gridView.setPadding((int) (4 * Global.density), (int) (4 * Global.density), (int) (4 * Global.density), 0);
				adapter = new NewsGridAdapter(getActivity(), mContent, mNews_Content, this, false);
				gridView.setAdapter(adapter);
			}
			else
			{
				v = inflater.inflate(R.layout.list_view, null);

				listView = (LoadMoreListView) v.findViewById(R.id.listview);

				listView.setBackgroundColor(Color.WHITE);
				listView.setPadding((int) (15 * Global.density), (int) (4 * Global.density), 0, (int) (4 * Global.density));
				adapter = new NewsListAdapter(getActivity(), mNews_Content, this, subMenu,isSocial);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
					{
						// Positions are shifted by one. Position 0 opens nothing, and position 1
						// opens the first news item.
						int i = pos - 1;
						if (i != -1)
							performNewsClick(mNews_Content.get(i).getNews_id(), mNews_Content.get(i).getNews_parent_id());
					}
				});
			}
			// Content exists here, so the no-result block is hidden and its text cleared.
			v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			((CustomTextView)  v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
		}
		else
		{
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
		}
		// Load-more is wired only when a list view has been assigned. The grid layouts do not
		// assign one.
		if (adapter != null && listView != null)
		{

			rowIndex = mNews_Content.size();
			listView.blockOnRefresh(true);
			listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
			{
				public void onLoadMore()
				{

					// The task starts 500 ms after the request. The serial executor runs these
					// tasks one at a time.
					listView.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							new NewsLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}, 500);
				}
			});
		}
		return v;
	}

	/**
	 * The position goes to SubCat_Pos when CommonFragment.HAS_SUB is set, otherwise to Cat_Pos.
	 * The back-stack entry is named after the class of the fragment currently in content_frame, so
	 * a fragment must be there.
	 */
	private void performNewsClick(String content_id, String content_parent_id)
	{
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;
		Bundle args = new Bundle();
		args.putString("news_id", content_id);
		args.putString("news_parent_id", content_parent_id);
		args.putBoolean("isSocial", isSocial);
		Fragment frg1 = new NewsDetailFragment();
		frg1.setArguments(args);
		// Uses getActivity(), so this page must be attached to an activity when it runs.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();
	}

	/**
	 * The display type of the first place picks the adapter for the whole list: "2" gives
	 * PlaceAdapter, any other value gives PlaceAdapter_4.
	 */
	private View initPlacesLayout(LayoutInflater inflater)
	{
		v = inflater.inflate(R.layout.list_view, null);
		listView = (LoadMoreListView) v.findViewById(R.id.listview);
		listView.setPadding((int) (15 * Global.density), (int) (4 * Global.density), 0, (int) (4 * Global.density));
		if (mPlaces_Content != null && mPlaces_Content.size() > 0)
		{
			if ((mPlaces_Content.get(0).getPlace_display_type()).equals("2"))
			{
				adapter = new PlaceAdapter(getActivity(), mContent, mPlaces_Content, this);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter = new PlaceAdapter_4(getActivity(), mContent, mPlaces_Content, this);
				listView.setAdapter(adapter);
			}
			v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
		}
		else
		{
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// Same one-position shift as the news list: position 0 opens nothing.
				int i = pos - 1;
				if (i != -1)
					performPlacesClick(mPlaces_Content.get(i).getPlace_id(), mPlaces_Content.get(i).getPlace_category_id(), mPlaces_Content.get(i).getPlace_title());
			}
		});
		// The next load-more query starts after the rows already shown.
		rowIndex = mPlaces_Content.size();
		listView.blockOnRefresh(true);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener()
		{
			public void onLoadMore()
			{

				listView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						new PlaceLoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				}, 500);
			}
		});
		return v;
	}

	/**
	 * Works like performNewsClick, but takes the fragment manager from MainActivity.instance and
	 * also passes the place title.
	 */
	private void performPlacesClick(String content_id, String content_parent_id, String placesName)
	{
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;

		Bundle args = new Bundle();
		args.putString("place_id", content_id);
		args.putString("place_parent_id", content_parent_id);
		args.putString("place_name", placesName);
		Fragment frg1 = new PlaceDetailFragment();
		frg1.setArguments(args);
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();
	}

	/**
	 * Builds a 2-column grid on the top bar colour. A tap goes through loadHandler with
	 * is_business false.
	 */
	private View initReportIssueLayout(LayoutInflater inflater)
	{
		v = inflater.inflate(R.layout.grid_view, null);
		gridView = (GridView) v.findViewById(R.id.gridView);
		gridView.setNumColumns(2);
		// Spacing and padding are raw pixels, not scaled by density.
		gridView.setVerticalSpacing(30);
		gridView.setPadding(0, 25, 0, 0);
		gridView.setBackgroundColor(Constants.topBar_Color);

		if (categories != null && categories.size() > 0)
		{
			ReportMenuGridAdapter reportMenuGridAdapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, this);
			gridView.setAdapter(reportMenuGridAdapter);
			v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
		}
		else
		{
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
		}
		gridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), false, position);
			}
		});
		return v;
	}

	/**
	 * With no business background preference set, the grid and its parent get the top bar colour.
	 * Otherwise both are transparent, so whatever is drawn behind them shows through. The parent
	 * of the grid must be a LinearLayout for the cast.
	 */
	private View initBusinessLayout(LayoutInflater inflater)
	{

		v = inflater.inflate(R.layout.grid_view, null);
		gridView = (GridView) v.findViewById(R.id.gridView);

		gridView.setNumColumns(2);

		gridView.setVerticalSpacing(30);
		gridView.setPadding(0, 25, 0, 0);
		if (AppPreference.getInstance(getActivity()).get_business_category_bg().equalsIgnoreCase(""))
		{
			gridView.setBackgroundColor(Constants.topBar_Color);
			((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
		}
		else
		{
			gridView.setBackgroundColor(Color.TRANSPARENT);
			((LinearLayout) gridView.getParent()).setBackgroundColor(Color.TRANSPARENT);
		}

		if (categories != null && categories.size() > 0)
		{
			ReportMenuGridAdapter menuGridAdapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, this);
			gridView.setAdapter(menuGridAdapter);
			v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText("");
		}
		else
		{
			v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
			((CustomTextView) v.findViewById(R.id.ll_noResult).findViewById(R.id.noResult_Tv)).setText(getString(R.string.no_description_found));
		}

		gridView.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parentView, View convertView, int position, long id)
			{

				loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), true, position);
			}
		});
		UILApplication.application.updateLocation();
		return v;
	}

	/**
	 * Carries one tap's arguments until the delayed post runs them.
	 */
	private class runnable implements Runnable
	{
		String categoryId;
		String catName;
		int reportPager_Pos;
		boolean is_business;

		private runnable(String categoryId, String catName, boolean is_business, int Pager_Pos)
		{
			this.categoryId = categoryId;
			this.catName = catName;
			this.is_business = is_business;
			reportPager_Pos = Pager_Pos;
		}

		@Override
		public void run()
		{
			performReportIssueClick(categoryId, catName, is_business, reportPager_Pos);
		}
	}

	private void loadHandler(String categoryId, String catName, boolean is_business, int position)
	{
		// Each tap makes a new runnable. The field keeps only the latest one, but every earlier
		// post still runs.
		reportIssueRunnable = new runnable(categoryId, catName, is_business, position);
		Handler handler = new Handler();
		// The Handler posts to the looper of the calling thread, which is the UI thread for grid
		// taps. The tap opens the page 200 ms later.
		handler.postDelayed(reportIssueRunnable, 200);

	}

	/**
	 * Report-issue and business taps both open BusinessFragment. The id, name and pager position
	 * are stored in Constants, where performInit_ClickEvent reads them to reopen the page.
	 */
	private void performReportIssueClick(String content_parent_id, String title_Name, boolean is_business, int reportPager_Pos)
	{
		UILApplication.application.updateLocation();
		if (CommonFragment.HAS_SUB)
			Constants.SubCat_Pos = mContent;
		else
			Constants.Cat_Pos = mContent;

		Bundle args = new Bundle();
		args.putString("content_id", content_parent_id);
		args.putString("content_parent_name", title_Name);
		Constants.businessPager_Pos = reportPager_Pos;

		Constants.subCategory_id = content_parent_id;
		Constants.subCategory_name = title_Name;
		// objType 2 is kept as it is; any other value becomes 1.
		if (Constants.objType != 2)
		{
			Constants.objType = 1;
		}

		Fragment frg1 = new BusinessFragment();
		frg1.setArguments(args);
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg1);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
		ft.commit();

		// Setting the title is what enables the automatic reopen in performInit_ClickEvent.
		Constants.RIP_Title = title_Name;
	}

	@Override
	public void onFragmentVisible()
	{
		// Runs the auto-open checks again against the lists as currently loaded.
		performInit_ClickEvent();
	}

	/**
	 * Fetches the next 50 places in the background and appends them on the main thread.
	 */
	private class PlaceLoadMoreAsync extends AsyncTask<Void, Void, List<Places>>
	{

		protected List<Places> doInBackground(Void... params)
		{
			List<Places> temp = null;
			// With nothing loaded yet, no query runs and null is returned. onPostExecute then only
			// ends the loading state.
			if (rowIndex > 0)
			{
				if (subCategory != null)
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, subCategory.getSubCategory_id()), rowIndex, 50);
				else
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, category.getCategory_id()), rowIndex, 50);
			}

			return temp;
		}

		@Override
		protected void onPostExecute(List<Places> result)
		{
			super.onPostExecute(result);
			// An empty or null batch adds nothing. The load-more state is ended in every case, so
			// the list can ask again.
			if (result != null && result.size() > 0)
			{
				mPlaces_Content.addAll(result);
				adapter.notifyDataSetChanged();
				rowIndex = mPlaces_Content.size();
			}

			listView.onLoadMoreComplete();
		}
	}

	/**
	 * News counterpart of PlaceLoadMoreAsync, with the same offset and null rules.
	 */
	private class NewsLoadMoreAsync extends AsyncTask<Void, Void, List<News>>
	{

		protected List<News> doInBackground(Void... params)
		{

			List<News> temp = null;
			if (rowIndex > 0)
			{
				if (subCategory != null)
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, subCategory.getSubCategory_id()), rowIndex, 50);
				else
					temp = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(List<News> result)
		{
			super.onPostExecute(result);
			if (result != null && result.size() > 0)
			{
				mNews_Content.addAll(result);
				adapter.notifyDataSetChanged();
				rowIndex = mNews_Content.size();
			}
			listView.onLoadMoreComplete();
		}
	}

	/**
	 * A Picasso Target that sets a loaded bitmap as the grid's background. Failure and preparation
	 * leave the background unchanged.
	 */
	Target businessBackgroundTarget = new Target()
	{
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
		}

		@Override
		public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from)
		{
			if (loadedBitmap != null)
			{
				// setBackground exists from JELLY_BEAN, so that level and older use
				// setBackgroundDrawable. Both branches need gridView and an attached activity.
				if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN)
					gridView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), loadedBitmap));
				else
					gridView.setBackground(new BitmapDrawable(getActivity().getResources(), loadedBitmap));
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable)
		{
		}
	};
}
