/*
 * A RelativeLayout that lists opinions for the current city and menu, with pull-to-refresh and
 * paging. On construction it inflates itself, wires the list and renders whatever is cached in the
 * database. A server fetch happens only when the cache is empty and Constants.canGetOpinions
 * allows it. Each response is parsed into the cache, after which getData re-reads it and rebinds
 * the adapter. Tapping a row records the chosen opinion in Constants and replaces the activity's
 * content frame with OpinionSingleView_Fr.
 */
package com.my.city.app.opinion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class OpinionList_view extends RelativeLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LoadMoreListView.OnLoadMoreListener,
		LoadMoreListView.OnRefreshListener {

	private LoadMoreListView listView;
	/**
	 * Public and reassigned on every cache read. The adapter reads it directly, so it must hold
	 * the list being displayed.
	 */
	public List<Opinion> opinions = null;
	private Adapter adapter;
	private String hasMoreObj = "yes";
	/**
	 * count is the page size sent with every request; offset is the start index of the next
	 * request.
	 */
	private int offset = 0, count = 20;
	private boolean isApiCalling=false;

	private LinearLayout ll_noResultFound;
	private CustomTextView tv_noResult;

	private GradientDrawable listDateDrawable;

	private LayoutInflater mInflater;
	/**
	 * Field initializers run after super(context), so getContext() is already valid here.
	 */
	private LayoutInflater inflater = LayoutInflater.from(getContext());

	private View v;

	public OpinionList_view(Context context) {
		super(context);
		// With this view as root, the layout is attached to this view and the inflate call returns
		// this view itself.
		v = inflater.inflate(R.layout.lyt_opinion_list_view, this);
		mInflater = inflater;
		init();
		setData();
		getData();

	}

	private void init() {

		listView = (LoadMoreListView) v.findViewById(R.id.listview);
		ll_noResultFound = (LinearLayout) v.findViewById(R.id.ll_noResult);
		tv_noResult = (CustomTextView) v.findViewById(R.id.noResult_Tv);
		// The rounded shape is tinted with the top-bar colour and later used as the date badge
		// background on every row.
		listDateDrawable = (GradientDrawable) getResources().getDrawable(
				R.drawable.rounded_darkgrey_shape);
		listDateDrawable.setColorFilter(Constants.topBar_Color,
				PorterDuff.Mode.SRC_ATOP);
	}

	private void setData() {

		listView.setBackgroundColor(Color.WHITE);
		listView.setDividerHeight(0);
		listView.setPadding(0, 0, 0, 0);
		ll_noResultFound.setVisibility(View.GONE);
		tv_noResult.setText("No Opinions Found");
		tv_noResult.setTextColor(Constants.font_color);

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

	}

	@Override
	public void onLoadMore() {

		if (!isApiCalling) {
			// With nothing cached, offset keeps its previous value; for example, 20 cached
			// opinions make the next request index 20 with count 20.
			if (opinions != null && opinions.size() > 0)
				offset = opinions.size();
			getOpinions(offset);
		}
		listView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		if (!isApiCalling) {
			isApiCalling = true;
			offset = 0;
			getOpinions(offset);
		}
		listView.onRefreshComplete();

	}

	/**
	 * Shows the cached opinions when there are any. Otherwise it fetches the first page, but only
	 * while Constants.canGetOpinions is true. The flag is cleared before the fetch, so getData
	 * running again after an empty response does not start another request.
	 */
	private void getData() {
		opinions = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase())
				.getOpinions(DBParser.getOpinion_All, 0, 0);

		if (opinions != null && opinions.size() > 0)
			setAdapter();
		else {
			if (Constants.canGetOpinions) {

				Constants.canGetOpinions = false;
				offset = 0;
				// Clears the opinion cache before the first page is requested, so the response
				// fills an empty table.
				new DBParser(UILApplication.application.dbHelper
						.getReadableDatabase()).removeAll_Opinion();
				getOpinions(offset);
			}
		}

	}

	private void setAdapter() {

		// set adapter here.
		if (adapter == null) {
			adapter = new Adapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}

		if (hasMoreObj.equalsIgnoreCase("yes"))
			listView.setOnLoadMoreListener(this);
		else
			listView.setOnLoadMoreListener(null);

		// Each rebind also updates the choice between the list and the no-result panel.
		checkForData();

	}

	private void checkForData() {
		if (opinions != null && opinions.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			ll_noResultFound.setVisibility(View.GONE);

		} else {
			listView.setVisibility(View.GONE);
			ll_noResultFound.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		performNext(position - 1);

	}

	/**
	 * pos indexes opinions directly and must be a valid row. The id and position go both into the
	 * fragment arguments and into Constants. The back-stack entry is named after the class of the
	 * fragment currently in the content frame, which therefore must not be null.
	 */
	private void performNext(int pos) {

		OpinionSingleView_Fr frg = new OpinionSingleView_Fr();
		Bundle args = new Bundle();
		args.putInt("selected_position", pos);
		args.putString("selected_opinion_id", opinions.get(pos).getOpinionId());
		frg.setArguments(args);
		
		Constants.opinionPos = pos;
		Constants.opinionId = opinions.get(pos).getOpinionId();

		FragmentManager fragmentManager = MainActivity.instance
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);

		ft.addToBackStack(fragmentManager
				.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();

	}

	private void getOpinions(int index) {
		MultipartEntity parameters = new MultipartEntity();

		try {
			parameters.addPart("index", new StringBody("" + index));
			parameters.addPart("count", new StringBody("" + count));
			parameters.addPart("app", new StringBody("mycity"));
			parameters.addPart("device_id", new StringBody(
					Constants.android_DeviceId));
			parameters.addPart("city_id", new StringBody(
					AppPreference.getInstance(getContext()).get_CityId()));
			parameters.addPart("menu_id", new StringBody(
					Constants.parent_id));
		} catch (UnsupportedEncodingException e) {
		}
		Connection connection = new Connection(Utils.GET_OPINIONS_API,
				parameters) {
			@Override
			protected void onPostExecute(String result) {
				if (result != null && result.length() > 0) {

					// A first-page reply replaces the whole cached opinion list.
					if (index == 0)
						new DBParser(UILApplication.application.dbHelper
								.getReadableDatabase()).removeAll_Opinion();

					hasMoreObj = UILApplication.application.responseParser
							.parse_GetOpinion(result);

				}

				// Re-reads the cache and rebinds the adapter, which also reattaches or removes
				// load-more from the new hasMoreObj value.
				getData();
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
				isApiCalling = false;
				// Needed because getData skips setAdapter when the cache is still empty; this call
				// then shows the no-result panel.
				checkForData();
			}
		};

		if (Constants.isOnline(getContext())) {
			// Cancels any pending hideDialog runnable on the activity's handler, so an earlier
			// scheduled hide cannot close the dialog shown for this request.
			MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
			MainActivity.showProgressDialog();
			isApiCalling = true;
			connection.execute();
		} else {
			isApiCalling = false;
			Functions.showToast(getContext(),
					getContext().getString(R.string.no_internet));
		}
	}

	/**
	 * Binds opinion rows from the outer opinions field; getCount and getItem follow that field
	 * whenever it is reassigned.
	 */
	private class Adapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return opinions.size();
		}

		@Override
		public Opinion getItem(int position) {
			return opinions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.lyt_opinion_list_item, null);

				holder = new ViewHolder();

				holder.tv_date = (CustomTextView) convertView
						.findViewById(R.id.tvDate);
				holder.tv_issueTitle = (CustomTextView) convertView
						.findViewById(R.id.issueTitle);

				holder.tv_viewSubmitBy = (CustomTextView) convertView
						.findViewById(R.id.tv_viewSubmitBy);
				holder.tv_SubmitBy = (CustomTextView) convertView
						.findViewById(R.id.tv_submitBy);
				holder.tv_viewEndDate = (CustomTextView) convertView
						.findViewById(R.id.tv_viewEndDate);
				holder.tv_endDate = (CustomTextView) convertView
						.findViewById(R.id.tv_endDate);
				holder.tv_upRated = (CustomTextView) convertView
						.findViewById(R.id.tv_upRated);
				holder.tv_downRated = (CustomTextView) convertView
						.findViewById(R.id.tv_downRated);

				holder.tv_date.setBackground(listDateDrawable);

				convertView.setTag(R.string.holderTag, holder);

			} else {
				holder = (ViewHolder) convertView.getTag(R.string.holderTag);
			}

			// The start date is formatted and upper-cased, and a span enlarges the text before the
			// first space three times. The text passed to setText is the plain string.
			String date = Utils.getOpinion_Hformat(
					getItem(position).getStartDate().toString()).toUpperCase();

			if (date.startsWith("0")) {
			}

			Spannable spannable = new SpannableString(date);
			spannable.setSpan(
					new RelativeSizeSpan(3f),
					0,
					date.indexOf(" "),
					0);
			holder.tv_date.setText(spannable.toString());

			holder.tv_issueTitle.setText(getItem(position).getTitle()
					.toString());
			holder.tv_SubmitBy.setText(getItem(position).getUserName()
					.toString());

			String eDate = "";
			String fDate;
			// The end date is shown as its first two parts and the full third part. If formatting
			// fails, the row falls back to eDate, which is "" if the first step threw.
			try {
				eDate = Utils.getOpinion_Dateformat(getItem(position)
						.getEndDate().toString());
				String date2[] = Utils.getFDate(eDate);
				fDate = date2[0] + " " + date2[1] + ", " + date2[2];
			} catch (Exception e) {

				fDate = eDate;
			}
			
			holder.tv_endDate.setText(fDate);

			// Concatenating with "" passes text to setText, so a numeric count is not taken as a
			// string resource id.
			holder.tv_upRated.setText("" + getItem(position).getTotalLikes());
			holder.tv_downRated.setText(""
					+ getItem(position).getTotalDislikes());


			return convertView;
		}

		/**
		 * Caches the row's text views so recycled rows skip findViewById; tv_viewSubmitBy and
		 * tv_viewEndDate are looked up but never written.
		 */
		private class ViewHolder {

			CustomTextView tv_date, tv_issueTitle;
			CustomTextView tv_viewSubmitBy, tv_SubmitBy, tv_viewEndDate,
					tv_endDate, tv_upRated, tv_downRated;

		}
	}
}
