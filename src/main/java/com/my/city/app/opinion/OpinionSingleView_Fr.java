/*
 * Shows the stored opinions one per page in a ViewPager, opening at the position passed in the
 * arguments, with a bottom bar for posting a comment and a thumbs up or down on the current page.
 * onViewCreated loads the opinions from the local database, looks up the views, attaches listeners
 * and then fills the pager, an order each step depends on. A layout listener on the activity's
 * content view treats a large height loss as the soft keyboard, revealing the name and email
 * fields and a touch-catching overlay. An editor action posts the comment to the server, guarded
 * by isApiCalled, and a successful post reloads the opinions and rebuilds the pager.
 */
package com.my.city.app.opinion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.opinion.tutor.TutorDialog;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.jetbrains.annotations.Nullable;

public class OpinionSingleView_Fr extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TextView.OnEditorActionListener
{
	private View v;
	private List<Opinion> opinions = null;
	private SingleViewAdapter adapter;
	private ViewPager singleViewPager;
	/**
	 * Page to show when the adapter is set; it follows onPageSelected so that a rebuild after
	 * posting a comment returns to the same page.
	 */
	private int selectedPos = -1;
	private LinearLayout ll_bottomContainer, ll_detailFormContainer;
	private CustomEditView edt_addComment, edt_userName, edt_email;
	private ImageView img_upRating, img_downRating;
	private View pagerIntercepter;
	/**
	 * Current vote: -1 none, 0 thumbs down, 1 thumbs up; setRatingThumb keeps it and
	 * call_addComment maps it to the likes field.
	 */
	private int isRated = -1;
	/**
	 * Set while a comment post is being checked or in flight so repeated editor actions send only
	 * one request; each path in call_addComment clears it again, the online one only once the
	 * reply arrives.
	 */
	private boolean isApiCalled = false;
	/**
	 * Kept so onDestroyView can remove the same listener instance it added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The tutor dialog appears before the layout is returned; dismissing it clears the
		// preference, so it shows only until it is first dismissed.
		if (AppPreference.getInstance(getActivity()).toShowTutor())
			showTutor();

		return inflater.inflate(R.layout.lyt_opinion_singleview, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		v = view;
		getData();
		init();
		setListener();
		setData();
	}

	private void getData()
	{
		DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
		opinions = dbParser.getOpinions(DBParser.getOpinion_All, 0, 0);
		// getArguments must be non-null here; without the key the pager opens on the first
		// opinion.
		selectedPos = getArguments().getInt("selected_position", 0);
	}

	private void init()
	{
		singleViewPager = (ViewPager) v.findViewById(R.id.opinionSingleView_pager);
		pagerIntercepter = v.findViewById(R.id.view_pagerIntercepter);
		ll_bottomContainer = (LinearLayout) v.findViewById(R.id.bottomContainer);
		ll_detailFormContainer = (LinearLayout) v.findViewById(R.id.ll_detailFormContainer);

		edt_addComment = (CustomEditView) v.findViewById(R.id.edt_addComment);
		edt_userName = (CustomEditView) v.findViewById(R.id.edt_userName);
		edt_email = (CustomEditView) v.findViewById(R.id.edt_email);

		img_upRating = (ImageView) v.findViewById(R.id.img_upRating);
		img_downRating = (ImageView) v.findViewById(R.id.img_downRating);

		// Measuring with unspecified specs gives the bar's natural height before layout, used as
		// bottom padding so the lower part of each page is not hidden under the bar.
		ll_bottomContainer.measure(0, 0);
		int bottomPadding = ll_bottomContainer.getMeasuredHeight();

		// set padding to viewpager
		if (AppPreference.getInstance(MainActivity.instance).getShowPost_comments())
			ll_bottomContainer.setVisibility(View.VISIBLE);
		else
		{
			ll_bottomContainer.setVisibility(View.GONE);
			// With comments turned off the bar is gone, so no space is reserved for it.
			bottomPadding = 0;
		}
		singleViewPager.setPadding(0, 0, 0, bottomPadding);

	}

	private void setListener()
	{
		final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		// Removed in onDestroyView, as the activity's root outlives this view.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// a large height difference means the soft keyboard is shown
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				// Example: root 1920 px and content 1200 px give a difference of 720, above the
				// 100 px threshold, so the keyboard counts as shown; a difference of 100 or less
				// counts as hidden.
				if (heightDiff > 100)
				{
					ll_detailFormContainer.setVisibility(View.VISIBLE);
					pagerIntercepter.setVisibility(View.VISIBLE);
					// The current page's sliding panel is collapsed so it does not stay open
					// behind the form; a missing shadow view on the page is caught and ignored.
					closeSlidingUpPanel(singleViewPager.getCurrentItem());
					try
					{
						singleViewPager.getChildAt(singleViewPager.getCurrentItem()).findViewById(R.id.blueShadow).setVisibility(View.VISIBLE);
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					// The shadow lookup runs only when the form was showing, so layout passes with
					// the form already hidden skip it.
					if (ll_detailFormContainer.getVisibility() == View.VISIBLE)
					{
						try
						{
							singleViewPager.getChildAt(singleViewPager.getCurrentItem()).findViewById(R.id.blueShadow).setVisibility(View.GONE);
						}
						catch (Exception e)
						{
						}
					}
					ll_detailFormContainer.setVisibility(View.GONE);
					pagerIntercepter.setVisibility(View.GONE);
					edt_addComment.clearFocus();
				}
			}
		});
		pagerIntercepter.setOnClickListener(this);
		edt_addComment.setOnEditorActionListener(this);
		edt_userName.setOnEditorActionListener(this);
		edt_email.setOnEditorActionListener(this);
		img_upRating.setOnClickListener(this);
		img_downRating.setOnClickListener(this);
	}

	@Override
	public void onDestroyView()
	{
		getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Any editor action on the comment, name or email field sends the comment; returning true
		// consumes the action even when a post is already running.
		if (!isApiCalled)
		{
			isApiCalled = true;
			call_addComment();
		}

		return true;
	}

	private void setData()
	{
		// A new adapter is built on each call, which is how upDateCurrPage shows the reloaded
		// list.
		adapter = new SingleViewAdapter(this, opinions);
		singleViewPager.setAdapter(adapter);
		singleViewPager.setCurrentItem(selectedPos, true);
		singleViewPager.setOnPageChangeListener(this);

		// With both names empty the joined string is a single space, which trims to nothing, so
		// the name field is left as it was.
		String userName = AppPreference.getInstance(getActivity()).getFirstName() + " " + AppPreference.getInstance(getActivity()).getLastName();
		if (userName.trim().length() > 0)
			edt_userName.setText(userName);
		edt_email.setText(AppPreference.getInstance(getActivity()).getEmail());
	}

	int lastScrollState = -1;

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Only a change of scroll state collapses the current page's panel, not repeated reports
		// of the same state.
		if (lastScrollState != state)
		{
			lastScrollState = state;
			closeSlidingUpPanel(singleViewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Every scroll callback resets the vote and empties the comment field, so a vote or draft
		// never carries over to another page.
		setRatingThumb(-1);
	}

	@Override
	public void onPageSelected(int position)
	{
		selectedPos = position;
		setRatingThumb(-1);
	}

	private void closeSlidingUpPanel(int pos)
	{
		try
		{
			// getChildAt returns null when no child sits at that index; the resulting
			// NullPointerException is caught and nothing is collapsed.
			adapter.collapse((LinearLayout) singleViewPager.getChildAt(pos).findViewById(R.id.dragView));
		}
		catch (NullPointerException e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == pagerIntercepter)
		{
			// Tapping the overlay hides it and the keyboard; the layout listener hides the detail
			// form once the keyboard is gone.
			v.setVisibility(View.GONE);
			Functions.hideKeyboard(getActivity(), v);
		}
		else if (v == img_upRating)
		{
			setRatingThumb(1);
		}
		else if (v == img_downRating)
		{
			setRatingThumb(0);
		}
	}

	/**
	 * Tapping the vote already chosen clears it. Example: isRated 1 and thumbs down tapped: up
	 * reverts, down is highlighted, isRated becomes 0; tapping down again reverts it and sets
	 * isRated to -1 without reaching the final assignment. Any other value resets both images and
	 * is stored as is.
	 */
	private void setRatingThumb(int rating)
	{
		switch (rating)
		{
			case -1:
				img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
				img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
				edt_addComment.setText("");
				break;
			case 0:
				img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
				if (isRated == rating)
				{
					img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
					isRated = -1;
					return;
				}
				img_downRating.setImageResource(R.drawable.thum_down);
				break;
			case 1:
				if (isRated == rating)
				{
					img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
					isRated = -1;
					return;
				}
				img_upRating.setImageResource(R.drawable.thum_up);
				img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
				break;

			default:
				img_upRating.setImageResource(R.drawable.opinion_thumbup_1);
				img_downRating.setImageResource(R.drawable.opinion_thumbdown_1);
				break;
		}
		isRated = rating;
	}

	private void showTutor()
	{
		TutorDialog dialog = new TutorDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				AppPreference.getInstance(getActivity()).setShowOpinionTutor(false);
			}
		});
		dialog.show();
	}

	private void call_addComment()
	{
		String comment = edt_addComment.getText().toString().trim();
		String userName = edt_userName.getText().toString().trim();
		String email = edt_email.getText().toString().trim();

		// The comment is required; the email is optional but must pass validation when given, and
		// the user name is sent even if empty.
		if (comment.equalsIgnoreCase(""))
		{
			Functions.showToast(getActivity(), "Please add your comments");
			isApiCalled = false;
			return;
		}
		else if (email.length() > 0)
		{
			if (!Functions.validateEmail(email))
			{
				Functions.showToast(getActivity(), "Please enter valid emailId");
				isApiCalled = false;
				return;
			}
		}
		Functions.hideKeyboard(getActivity(), v);

		MultipartEntity parameters = new MultipartEntity();
		// StringBody declares UnsupportedEncodingException; if it is thrown, the parts added
		// before it are still sent.
		try
		{
			parameters.addPart("user_name", new StringBody(userName));
			parameters.addPart("comment", new StringBody(comment));
			parameters.addPart("app", new StringBody("mycity"));
			// ref_id is the id of the opinion on the page shown now.
			parameters.addPart("ref_id", new StringBody(opinions.get(singleViewPager.getCurrentItem()).getOpinionId()));
			parameters.addPart("ref_type", new StringBody("opinion"));
			// The vote is sent as Nothing for -1, NO for 0 and YES for 1.
			parameters.addPart("likes", new StringBody(isRated == -1 ? "Nothing" : isRated == 0 ? "NO" : "YES"));
			parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
			parameters.addPart("city_id", new StringBody(AppPreference.getInstance(getActivity()).get_CityId()));
		}
		catch (UnsupportedEncodingException e)
		{
		}

		Connection connection = new Connection(Utils.ADD_COMMENT_API, parameters)
		{
			@Override
			protected void onPostExecute(String result)
			{
				// An empty or null reply shows no toast; either way the vote is reset, the
				// progress dialog closed and the guard cleared.
				if (result != null && result.length() > 0)
				{
					if (UILApplication.application.responseParser.parse_addComment(result))
					{
						Functions.showToast(getActivity(), "Comment is added");
						// On success the opinions are read from the database again and the pager
						// is rebuilt on the same page.
						upDateCurrPage();
					}
					else
						Functions.showToast(getActivity(), "Comment is not added");
				}
				setRatingThumb(-1);
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
				isApiCalled = false;
			}
		};

		// Offline, no request is made; the guard is cleared so the user can try again.
		if (Constants.isOnline(getActivity()))
		{
			MainActivity.showProgressDialog();
			isApiCalled = true;
			connection.execute();
		}
		else
		{
			isApiCalled = false;
			Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
		}
	}

	/**
	 * Reloads every opinion from the local database and passes it to setData, which also refills
	 * the name and email fields from preferences.
	 */
	public void upDateCurrPage()
	{
		DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
		opinions = dbParser.getOpinions(DBParser.getOpinion_All, 0, 0);
		this.setData();
	}

}
