/*
 * Shows the comments of one opinion as a paged, pull-to-refresh list inside a fragment. The
 * opinion id and position arrive in the fragment arguments, and the first render reads the
 * comments cached in the local database for that id. When nothing is cached, the first page is
 * requested from the comment API. Each response is parsed into the cache and the list is then
 * re-read from the database, so the adapter always shows cached rows. The isApiCalling flag and
 * the "yes"/other value of hasLoadMore decide whether refresh or load-more may start another
 * request.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.OpinionComment;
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
import org.jetbrains.annotations.Nullable;

public class OpinionComment_Fr extends Fragment implements
		AdapterView.OnItemClickListener, LoadMoreListView.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {

	private View view;

	private LayoutInflater inflater;
	private LoadMoreListView listView;
	private CommentAdapter adapter;
	private List<OpinionComment> comments = null;
	/**
	 * Position of the opinion in the parent list, read from the arguments; this fragment never
	 * uses it afterwards.
	 */
	private int selectedPos = -1;
	/**
	 * offset is the index sent as the next request's start, and count is the page size sent with
	 * every request.
	 */
	private int offset = 0, count = 15;
	/**
	 * Holds the server's has-more answer; any value other than "yes" (case-insensitive) makes
	 * setAdapter detach the load-more listener.
	 */
	private String hasLoadMore = "yes";
	/**
	 * Stays "-1" when no arguments are supplied, and becomes "0" when the arguments lack the id
	 * key.
	 */
	private String opinionId = "-1";

	private LinearLayout ll_noResultFound;
	private CustomTextView tv_noResult;
	private ImageView iv_leftArrow, iv_submitOpinion;
	/**
	 * Set while a request is in flight so a pull-to-refresh or a load-more cannot start a second one.
	 */
	private boolean isApiCalling=false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lyt_opinion_list_view, null);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept so init can look up child views after inflation.
		this.view = view;
		init();
		setData();
	}
	
	
	private void init() {
		inflater = LayoutInflater.from(getActivity());
		
		listView = (LoadMoreListView) view.findViewById(R.id.listview);
		ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
		tv_noResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);
		iv_leftArrow = (ImageView) view.findViewById(R.id.iv_leftArrow);
		iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
		
	}

	private void setData() {
		listView.setBackgroundColor(Color.WHITE);
		listView.setDividerHeight(0);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackgroundColor(getResources().getColor(R.color.light_grey));

		listView.setOnRefreshListener(this);

		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ll_noResultFound.setVisibility(View.GONE);
		tv_noResult.setText("No Comments Found!");

		iv_leftArrow.setVisibility(View.GONE);
		iv_submitOpinion.setVisibility(View.GONE);

		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				// The query string is built from this id, so it selects which cached comments are
				// shown and which are deleted on a first-page reload.
				opinionId = bundle.getString("selected_opinion_id", "0");
				selectedPos = bundle.getInt("selected_position", 0);
			}
		} catch (Exception e) {
		}

		comments = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase())
				.getOpinionComments(
						String.format(DBParser.getOpinionComment_Some, opinionId),
						0, 0);

		// An empty or missing cache triggers a fetch of the first page (offset 0); otherwise the
		// cached rows are shown immediately and the empty panel is hidden.
		if (comments == null || comments.size() == 0)
			getOpinionComments(offset);
		else
			checkComments();

		setAdapter();

	}


	/**
	 * Creates the adapter once and, on later calls, tells it the backing list was replaced. The
	 * load-more listener is attached only while the last response reported more pages.
	 */
	private void setAdapter() {

		// set adapter here.
		if (adapter == null) {
			adapter = new CommentAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}

		if (hasLoadMore.equalsIgnoreCase("yes"))
			listView.setOnLoadMoreListener(this);
		else
			listView.setOnLoadMoreListener(null);

	}

	/**
	 * Switches between the list and the "No Comments Found!" panel; a null list counts as empty.
	 */
	private void checkComments() {
		if (comments != null && comments.size()>0) {
			listView.setVisibility(View.VISIBLE);
			ll_noResultFound.setVisibility(View.GONE);
		}

		else {
			listView.setVisibility(View.GONE);
			ll_noResultFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadMore() {
		// The footer spinner is stopped at once; the list refreshes later through setAdapter when
		// the response arrives. For example, with 15 comments shown the next request uses index 15
		// and count 15.
		listView.onLoadMoreComplete();
		// The next page starts after the comments already shown.
		if (!isApiCalling) {
			offset = comments.size();
			getOpinionComments(offset);
		}

	}

	@Override
	public void onRefresh() {
		listView.onRefreshComplete();

		if (!isApiCalling) {

			// The flag is set before the call so that a second pull cannot start during setup. If
			// the device is offline, getOpinionComments clears it again.
			isApiCalling = true;
			offset = 0;
			getOpinionComments(offset);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row's position is reduced by one before being passed on.
		performClick(position - 1);
	}

	
	private void performClick(int position) {

	}

	/**
	 * Posts a multipart form to the comment API for one page of this opinion's comments, starting
	 * at index. The server's reply is handled in onPostExecute, and the progress dialog and the
	 * isApiCalling flag bracket the request.
	 */
	private void getOpinionComments(int index) {
		MultipartEntity parameters = new MultipartEntity();

		try {
			parameters.addPart("index", new StringBody("" + index));
			parameters.addPart("count", new StringBody("" + count));

			parameters.addPart("app", new StringBody("mycity"));

			parameters.addPart("ref_id", new StringBody(opinionId));
			parameters.addPart("ref_type", new StringBody("opinion"));
			parameters.addPart("session_id", new StringBody(""));
			parameters.addPart("device_id", new StringBody(
					Constants.android_DeviceId));
			parameters.addPart("city_id", new StringBody(
					AppPreference.getInstance(getActivity()).get_CityId()));

		} catch (UnsupportedEncodingException e) {
		}
		Connection connection = new Connection(Utils.GET_COMMENT_API,
				parameters) {
			@Override
			protected void onPostExecute(String result) {
				// An empty or null result skips parsing, but the cached list is still reloaded and
				// shown below.
				if (result != null && result.length() > 0) {

					// A first-page load replaces this opinion's cached comments instead of
					// appending to them, so a refresh does not duplicate rows.
					if (index == 0)
						new DBParser(UILApplication.application.dbHelper
								.getWritableDatabase())
								.removeSome_OpinionComment(opinionId);

					hasLoadMore = UILApplication.application.responseParser
							.parse_getOpinionComment(result);

				}

				// The parser returns only the has-more flag, so the displayed rows come from this
				// database read rather than from the response.
				comments = new DBParser(
						UILApplication.application.dbHelper
								.getReadableDatabase())
						.getOpinionComments(
								String.format(
										DBParser.getOpinionComment_Some,
										opinionId),
								0, 0);

				setAdapter();
				checkComments();

				super.onPostExecute(result);

				// Cleared after the UI update, so refresh and load-more are accepted again.
				isApiCalling = false;
				MainActivity.dismissProgressDialog();
			}
		};

		if (Constants.isOnline(getActivity())) {
			MainActivity.showProgressDialog();
			isApiCalling = true;
			connection.execute();
		} else {
			// Offline: no request is made, and the flag is cleared so a later refresh can try
			// again.
			isApiCalling = false;
			Functions.showToast(getActivity(),
					getActivity().getString(R.string.no_internet));
		}
	}

	/**
	 * Adapter over the fragment's comments field; because it reads that field on each call,
	 * reassigning comments and notifying is enough to show new data.
	 */
	private class CommentAdapter extends BaseAdapter {

		/**
		 * One holder reference is shared across calls and reassigned for every row that is bound.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public OpinionComment getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.lyt_opinion_comment_item, null);

				holder = new ViewHolder();

				holder.rlMainContainer = (RelativeLayout) convertView
						.findViewById(R.id.rl_opinionRat_container);
				holder.rlDetailContainer = (LinearLayout) convertView
						.findViewById(R.id.rl_detailContainer);
				holder.tv_description = (CustomTextView) convertView
						.findViewById(R.id.rateDescription);
				holder.tv_cmntBy = (CustomTextView) convertView
						.findViewById(R.id.rateSender);
				holder.tv_time = (CustomTextView) convertView
						.findViewById(R.id.rateTime);

				holder.iv_rateSign = (ImageView) convertView
						.findViewById(R.id.rateSign);

				// Stored under a resource-id key so the holder can be read back from a recycled
				// row without using the default tag.
				convertView.setTag(R.string.holderTag, holder);

			} else {
				holder = (ViewHolder) convertView
						.getTag(R.string.holderTag);
			}

			final OpinionComment comment = getItem(position);

			holder.tv_description.setText(comment.getCmnt().toString());
			holder.tv_cmntBy.setText(comment.getUserName().toString());
			String displayDate = "";
			String fDate="";
			// Converts the display date, splits it into parts and shows the first two parts and
			// characters 2–3 of the third part. If any step throws, including a third part shorter
			// than four characters, the row shows displayDate, which is still "" when the first
			// conversion failed.
			try {
				displayDate = Utils.getOpinion_Dateformat(comment.getCmntDisplayDate()
						.toString());
				String date[] = Utils.getFDate(displayDate);
				fDate = date[0] + " " + date[1] + ", " + date[2].substring(2, 4);
			} catch (Exception e) {
				
				fDate = displayDate;
			}
			holder.tv_time.setText(fDate);

			// Chooses the thumb image from the user's like value ("yes", "no" or "nothing",
			// compared case-insensitively). Any other value leaves the recycled row's image and
			// visibility unchanged.
			if(comment.getUserLikes().equalsIgnoreCase("yes"))
			{
				holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbup);
				holder.iv_rateSign.setVisibility(View.INVISIBLE);
				
			}
			else if(comment.getUserLikes().equalsIgnoreCase("no"))
			{
				holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbdown);
				holder.iv_rateSign.setVisibility(View.INVISIBLE);
			}
			else if(comment.getUserLikes().equalsIgnoreCase("nothing"))
			{
				holder.iv_rateSign.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {

			protected RelativeLayout rlMainContainer;
			private LinearLayout rlDetailContainer;
			protected CustomTextView tv_description;
			protected CustomTextView tv_cmntBy;
			protected CustomTextView tv_time;
			protected ImageView iv_rateSign;

		}
	}
}
