/*
 * Drives a ViewPager of opinion cards: each page is inflated from one layout, filled from the
 * opinion list and given touch and click handlers. instantiateItem inflates into the shared field
 * view, and then init, setData and setListener run in that order, because the last two read the
 * child views that init stores in fields. Those fields only ever point at the most recently built
 * page, so handlers find their page through the clicked view and a position tag. A vertical swipe
 * on a card posts a like or dislike and refreshes the fragment's current page on success. Tapping
 * the drag panel expands or collapses it, the share button sends a screenshot, and the comments
 * link opens a comment fragment.
 */
package com.my.city.app.opinion;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Opinion;
import com.my.city.app.circularlist.Global;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomScrollView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class SingleViewAdapter extends PagerAdapter implements View.OnClickListener {

	private OpinionSingleView_Fr view_Fr;
	private List<Opinion> mOpinions;
	private LayoutInflater mInflater;
	private View view;
	private FrameLayout parentFrameLayout;
	private View blueShadow;
	private LinearLayout ll_cardContainer, ll_ratingContainer,
	ll_headerDetailContainer;
	private CustomTextView tv_opinionTitle, tv_upRated, tv_downRated,
	tv_allComments, tv_viewSubmitBy, tv_SubmitBy, tv_datePeriod,
	tv_opinionDetail, tv_viewStartEndDate;
	private ImageView img_opinionBg;
	private RelativeLayout rl_titleContainer;
	/**
	 * Copied from Global.dh in setData; expand and collapse place the drag panel using it, so they
	 * need at least one page to have been built first.
	 */
	private int displayHeight = 0;
	/**
	 * Fraction of the display height given to the card; with dh 1000 the card is 650 px tall.
	 */
	private float ratio = 0.65f;
	/**
	 * Twenty density-independent units in pixels, read once when the adapter is built; the drag
	 * panel's top edge sits this far above the card bottom (650 - 40 = 610 at density 2).
	 */
	private float upperMargin = 20 * Global.density;
	private LinearLayout ll_dragView;
	private ImageView dragClosser;
	private CustomScrollView panelScrollView;
	/**
	 * Value stored under holderTag while the drag panel is expanded; an empty string marks it
	 * collapsed.
	 */
	private static final String EXPANDED = "EXPANDED";
	private ImageView tv_cardShareBt;
	private View cardBottomDivider;
	/**
	 * Vertical travel in pixels that a touch must exceed between down and up to count as a rating
	 * swipe.
	 */
	private float SWIPE_DISTANCE = 200f;
	/**
	 * Shared by the touch listeners of every page; ACTION_DOWN sets the start and ACTION_UP
	 * compares against it.
	 */
	private float startX, startY, endX, endY;

	public SingleViewAdapter(OpinionSingleView_Fr view_Fr, List<Opinion> opinions) {
		this.view_Fr = view_Fr;
		this.mOpinions = opinions;
		mInflater = LayoutInflater.from(view_Fr.getActivity());
	}

	/**
	 * getItemPosition is not overridden, so PagerAdapter keeps pages it has already built; only
	 * the page count and newly built pages see the new list.
	 */
	public void updateOpinions(List<Opinion> opinions) {
		this.mOpinions = opinions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOpinions.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		view = mInflater.inflate(R.layout.lyt_opinion_detail, container, false);

		synchronized (view) {
			init();
			setData(position);
			setListener(position);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Every page starts collapsed. The comments link and its divider are shown or hidden together
	 * from the stored preference.
	 */
	private synchronized void init() {
		parentFrameLayout = (FrameLayout) view
				.findViewById(R.id.relative_layout);
		blueShadow = view.findViewById(R.id.blueShadow);
		ll_cardContainer = (LinearLayout) view
				.findViewById(R.id.ll_cardContainer);

		ll_ratingContainer = (LinearLayout) view.findViewById(R.id.ll_rating);
		ll_headerDetailContainer = (LinearLayout) view
				.findViewById(R.id.ll_headDetailContainer);

		tv_upRated = (CustomTextView) view.findViewById(R.id.tv_upRated);
		tv_downRated = (CustomTextView) view.findViewById(R.id.tv_downRated);

		tv_opinionTitle = (CustomTextView) view
				.findViewById(R.id.tv_opinionTitle);
		rl_titleContainer = (RelativeLayout) view
				.findViewById(R.id.rl_titleContainer);

		img_opinionBg = (ImageView) view.findViewById(R.id.opinionBg);

		tv_viewSubmitBy = (CustomTextView) view
				.findViewById(R.id.tv_viewSubmitBy);

		tv_SubmitBy = (CustomTextView) view.findViewById(R.id.tv_submitBy);

		tv_viewStartEndDate = (CustomTextView) view
				.findViewById(R.id.tv_viewStartEndDate);

		tv_datePeriod = (CustomTextView) view.findViewById(R.id.tv_datePeriod);
		
		tv_cardShareBt = (ImageView) view.findViewById(R.id.tv_cardShareBt);
		
		cardBottomDivider = view.findViewById(R.id.divider_1);

		tv_allComments = (CustomTextView) view
				.findViewById(R.id.tv_allComments);

		panelScrollView = (CustomScrollView) view
				.findViewById(R.id.panelScrollView);
		ll_dragView = (LinearLayout) view.findViewById(R.id.dragView);

		dragClosser = (ImageView) view.findViewById(R.id.dragClosser);
		// onCollapsePanel reaches the scroll view's parent and grandparent, so the layout must
		// keep the close icon in a LinearLayout parent and the shadow in a FrameLayout
		// grandparent, or the casts fail.
		onCollapsePanel(panelScrollView, true);

		tv_opinionDetail = (CustomTextView) view
				.findViewById(R.id.opinionDetail);
		if(AppPreference.getInstance(MainActivity.instance).getShowView_comments()){
			cardBottomDivider.setVisibility(View.VISIBLE);
			tv_allComments.setVisibility(View.VISIBLE);
		}else{
			cardBottomDivider.setVisibility(View.GONE);
			tv_allComments.setVisibility(View.GONE);	
		}


	}

	private synchronized void setListener(final int position) {
		panelScrollView.setFillViewport(true);
		// to show all comments
		tv_allComments.setTag(R.string.positionTag, position);
		// The link gets a listener only when view_all_comments equals "yes" in any letter case;
		// otherwise tapping it does nothing.
		if (mOpinions.get(position).getView_all_comments()
				.equalsIgnoreCase("yes")) {
			tv_allComments.setOnClickListener(this);
		} else {
			tv_allComments.setOnClickListener(null);
		}

		tv_cardShareBt.setTag(R.string.positionTag, position);
		tv_cardShareBt.setOnClickListener(this);
		
		ll_dragView.setTag(R.string.positionTag, position);
		// An empty holder tag marks the panel as collapsed, matching the state init just applied.
		ll_dragView.setTag(R.string.holderTag, "");
		ll_dragView.setOnClickListener(this);

		tv_opinionDetail.setOnClickListener(dragclick);

		ll_cardContainer.setTag(R.string.positionTag, position);
		// Returning true on ACTION_DOWN claims the gesture so that ACTION_UP reaches this
		// listener; ACTION_UP is consumed only when it rates, and moves are never consumed.
		ll_cardContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean allowOther = true;
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					startX = event.getX();
					startY = event.getY();
					allowOther = false;
				}
				break;

				case MotionEvent.ACTION_UP: {
					endX = event.getX();
					endY = event.getY();
					// mostly vertical swipe: down rates down, up rates up
					if (Math.abs(startX - endX) < 100) {
						// Example: start y 500 and end y 750 give a diff of 250, which is above
						// 200, so the card is rated down. A gesture that drifts 100 px or more
						// sideways never rates.
						float diff = endY - startY;
						if (diff > SWIPE_DISTANCE) {
							onSwipeDown(Integer.parseInt(v.getTag(
									R.string.positionTag).toString()));
							allowOther = false;
						} else if (diff < -SWIPE_DISTANCE) {
							onSwipeUp(Integer.parseInt(v.getTag(
									R.string.positionTag).toString()));
							allowOther = false;
						}
					}
				}
				break;

				case MotionEvent.ACTION_MOVE:
				default:

				}

				// allowOther starts true and is cleared only on a press or a recognised swipe, so
				// the listener reports the event as handled exactly in those cases.
				return !allowOther;
			}
		});
	}

	private synchronized void setData(int position) {
		displayHeight = Global.dh;
		ll_cardContainer.getLayoutParams().height = (int) (displayHeight * ratio);

		// The drag panel's top margin lines up with the card bottom minus upperMargin; collapse
		// restores this same margin.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ll_dragView.getLayoutParams();
		param.topMargin = (int) ((displayHeight * ratio) - upperMargin);
		ll_dragView.setLayoutParams(param);

		Opinion opinionObj = mOpinions.get(position);
		tv_upRated.setText(opinionObj.getTotalLikes().toString());
		tv_downRated.setText(opinionObj.getTotalDislikes().toString());

		// An empty URL shows the fallback drawable directly; otherwise Picasso loads the URL and
		// shows that same drawable until the image arrives.
		if (!opinionObj.getBackgroundUrl().equalsIgnoreCase("")) {
			Picasso.with(view_Fr.getActivity())
					.load(opinionObj.getBackgroundUrl().toString())
					.placeholder(R.drawable.opinion_color_1).into(img_opinionBg);
		} else {
			img_opinionBg.setImageResource(R.drawable.opinion_color_1);
		}

		tv_opinionTitle.setText(opinionObj.getTitle().toString());
		tv_opinionDetail.setText(opinionObj.getDescription().toString());
		tv_SubmitBy.setText(opinionObj.getUserName().toString());
		String formatedDatePeriod = "";
		String sDate = "", eDate = "";
		try {
			sDate = Utils.getOpinion_Dateformat(opinionObj.getStartDate());
			eDate = Utils.getOpinion_Dateformat(opinionObj.getEndDate());
			
			String[] timeStamp = Utils.getFDate(sDate);
			String[] endTime = Utils.getFDate(eDate);
			
			// Builds "a b, yy - a b, yy" from the three parts that getFDate returns; substring(2,
			// 4) keeps the third and fourth characters of the third part.
			formatedDatePeriod = timeStamp[0] + " " + timeStamp[1] + ", "
					+ timeStamp[2].substring(2, 4) + " - " + endTime[0] + " "
					+ endTime[1] + ", " + endTime[2].substring(2, 4);
		} catch (Exception e) {
			// Any failure, such as a short array, a short string or a parse error, falls back to
			// the two formatted strings joined by " - ". These are still empty if formatting the
			// start date threw.
			formatedDatePeriod = sDate + " - " + eDate;
		}

		tv_datePeriod.setText(formatedDatePeriod);
	}

	@Override
	public void onClick(View v) {
		// A view without a numeric position tag keeps -1, which skips share and comments; the
		// drag-panel toggle below does not depend on the position.
		int clickedPos = -1;
		try {
			clickedPos = Integer.parseInt(v.getTag(R.string.positionTag)
					.toString());
		} catch (Exception e) {
		}

		if (clickedPos > -1) {
			if (v.getId() == R.id.tv_cardShareBt) {
				
				shareScreen();
				
				
			} else if (v.getId() == R.id.tv_allComments) {
				performClick(clickedPos);

			} 
		}

		if (v.getId() == ll_dragView.getId()) {

			// The holder tag toggles the panel: EXPANDED collapses it, and anything else expands
			// it.
			if (v.getTag(R.string.holderTag).toString().equals(EXPANDED)) {
				collapse(v);
			} else
				expand(v);
		}
	}

	/**
	 * Position and opinion id go both into the fragment arguments and into static Constants
	 * fields. The back-stack entry is named after the fragment now in content_frame, which must
	 * exist or getClass throws.
	 */
	private void performClick(int clickedPos) {
		OpinionComment_Fr frg = new OpinionComment_Fr();
		Bundle args = new Bundle();
		args.putInt("selected_position", clickedPos);
		args.putString("selected_opinion_id",mOpinions.get(clickedPos).getOpinionId());		
		frg.setArguments(args);
		Constants.opinionPos = clickedPos;
		Constants.opinionId = mOpinions.get(clickedPos).getOpinionId();
		FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager
				.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// forwards a click on the detail text to the drag view that contains it
	View.OnClickListener dragclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Assumes the detail text sits two levels below the drag view, so performClick there
			// runs this adapter's expand/collapse toggle.
			View childparent = (View) v.getParent();
			View parent = (View) childparent.getParent();
			parent.performClick();
		}
	};
	/**
	 * Length in milliseconds of the rating flash animation; when it ends, the flash dialog is
	 * dismissed.
	 */
	int delayMillis = 1000;

	private void onCollapsePanel(CustomScrollView scrollView,
			boolean isCollapse) {
		if (isCollapse) {
			scrollView.setEnabled(false);
			scrollView.setScrollingEnabled(false);
			// When collapsing, the content scrolls back to the top and user scrolling is turned
			// off, so the panel reopens at its start.
			scrollView.smoothScrollTo(0, 0);

			((FrameLayout) scrollView.getParent().getParent())
					.findViewById(R.id.blueShadow).setVisibility(View.GONE);
			
			((LinearLayout) scrollView.getParent())
					.findViewById(R.id.dragClosser).setVisibility(View.INVISIBLE);

		} else {
			scrollView.setEnabled(true);
			scrollView.setScrollingEnabled(true);

			((FrameLayout) scrollView.getParent().getParent())
					.findViewById(R.id.blueShadow).setVisibility(View.VISIBLE);
			
			((LinearLayout) scrollView.getParent())
					.findViewById(R.id.dragClosser).setVisibility(View.VISIBLE);

		}
	}

	public void expand(final View v) {

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) v.getLayoutParams();
		// The tag is set before the animation so that the next tap collapses the panel.
		v.setTag(R.string.holderTag, EXPANDED);

		v.measure(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		final int targetHeight = v.getMeasuredHeight();

		// The panel's top moves up to 20% of the display height, for example 200 px when dh is
		// 1000.
		param.topMargin = (int) (displayHeight * .20);
		param.height = 0;
		v.setLayoutParams(param);
		v.setVisibility(View.VISIBLE);

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {

				// Each frame sets MATCH_PARENT rather than a value scaled by interpolatedTime, so
				// the height reaches full size on the first frame.
				v.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		try {
			// Duration is the measured height converted to dp and used as milliseconds; for
			// example, 800 px at density 2 gives 400 ms.
			a.setDuration((int) (targetHeight / v.getContext().getResources()
					.getDisplayMetrics().density));

		} catch (Exception e) {
		}
		v.startAnimation(a);

		onCollapsePanel(
				((CustomScrollView) v.findViewById(R.id.panelScrollView)),
				false);

	}

	public void collapse(final View v) {

		// Uses the height from the panel's last measure pass as the starting height of the shrink.
		final int initialHeight = v.getMeasuredHeight();
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) v.getLayoutParams();
		v.setTag(R.string.holderTag, "");

		param.topMargin = (int) ((displayHeight * ratio) - upperMargin);
		v.setLayoutParams(param);

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {

				// On the last frame nothing changes. Earlier frames set the height to
				// initialHeight times (1 - interpolatedTime), but only while the current height is
				// at least 20% of displayHeight.
				if (interpolatedTime == 1) {
				} else {
					if (v.getLayoutParams().height >= ((int) (displayHeight * 0.20))) {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();
					}
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		try {
			a.setDuration((int) (initialHeight / v.getContext().getResources()
					.getDisplayMetrics().density));
		} catch (Exception e) {
		}
		v.startAnimation(a);
		onCollapsePanel(
				((CustomScrollView) v.findViewById(R.id.panelScrollView)), true);

	}

	private void onSwipeUp(int currentCard) {
		// Any stored vote other than "yes" (including "no" or an empty value) lets an up-swipe
		// post a like; onSwipeDown mirrors this against "no".
		if (!mOpinions.get(currentCard).getUserLike()
				.equalsIgnoreCase("yes")) {
			call_addLike( currentCard,true); // up

		} else {
			Functions.showToast(view_Fr.getActivity(),
					"You already have rated up.");
		}
	}

	private void onSwipeDown(int currentCard) {
		if (!mOpinions.get(currentCard).getUserLike()
				.equalsIgnoreCase("no")) {
			call_addLike( currentCard,false); // down
		} else {
			Functions.showToast(view_Fr.getActivity(),
					"You already have rated down.");
		}
	}

	/*********** Like an opinion **********/
	private void call_addLike( final int pos,boolean isLike) {
		// user_name is the first and last name joined by a space and trimmed, so a missing part
		// leaves no stray space. Exceptions while building parts are caught, and the request still
		// goes out.
		MultipartEntity parameters = new MultipartEntity();
		try {
			parameters.addPart(
					"user_name",
					new StringBody((AppPreference.getInstance(view_Fr.getActivity()).getFirstName() + " " + AppPreference
							.getInstance(view_Fr.getActivity()).getLastName())
							.toString().trim()));
			parameters.addPart("app", new StringBody("mycity"));
			parameters.addPart("ref_id", new StringBody(mOpinions.get(pos)
					.getOpinionId()));
			parameters.addPart("ref_type", new StringBody("opinion"));
			parameters.addPart("likes", new StringBody(isLike?"YES":"NO"));
			parameters.addPart("device_id", new StringBody(
					Constants.android_DeviceId));
			parameters.addPart("city_id", new StringBody(AppPreference.getInstance(view_Fr.getActivity()).get_CityId()));
		} catch (Exception e) {
		}

		Connection httpRequest = new Connection(Utils.ADD_LIKE_API, parameters) {
			@Override
			protected void onPostExecute(String result) {
				// A null or empty response shows no message, but the progress dialog is still
				// dismissed. A parsed success reloads the fragment's current page so the counts
				// update.
				if (result != null && result.length() > 0) {
					if (UILApplication.application.responseParser
							.parse_addComment(result)) {
						view_Fr.upDateCurrPage();
					} else {
						Functions.showToast(view_Fr.getActivity(), "Try again!");
					}
				}
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
			}
		};

		// Offline, only a toast appears; no flash, no progress dialog and no request.
		if (Constants.isOnline(view_Fr.getActivity())) {
			showFlashScreen(isLike);
			MainActivity.showProgressDialog();
			httpRequest.execute();
		} else {
			Functions.showToast(view_Fr.getActivity(),
					view_Fr.getString(R.string.no_internet));
		}
	}

	/**
	 * Covers the screen with a translucent dialog showing a green image for an up-rating or a red
	 * one for a down-rating, and dismisses it when the scale_alpha animation ends after
	 * delayMillis.
	 */
	private void showFlashScreen(boolean isUp) {
		final Animation animation = AnimationUtils.loadAnimation(view_Fr.getActivity(),
				R.anim.scale_alpha);
		animation.setDuration(delayMillis);
		final Dialog dialog = new Dialog(view_Fr.getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar); // full-screen translucent dialog
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final ImageView imageView = new ImageView(view_Fr.getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		if (isUp) {
			imageView.setImageResource(R.drawable.opinion_green_swipe);
		} else {
			imageView.setImageResource(R.drawable.opinion_red_swipe);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		dialog.setContentView(imageView);
		dialog.show(); // Show dialog
		// Dismiss once the animation has finished.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.hide(); // Hide dialog
				dialog.dismiss(); // Cancel dialog
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		imageView.startAnimation(animation); // Start animation
	}
	
	private void shareScreen() {
		View rootView = MainActivity.instance.main_iv;
		String path = MainActivity.instance.getExternalCacheDir()
				.getAbsolutePath()
				+ "/Screenshots";
		
		// The current time in milliseconds keeps each screenshot's file name distinct.
		String filename = "opinion_" + System.currentTimeMillis() + ".png";
		Functions.store(MainActivity.instance, Functions.getScreenShot(rootView), filename);
		// The shared file is rebuilt from the external cache's Screenshots folder and the same
		// name, so this path must match where Functions.store writes the image.
		File imageFile = new File(path, filename);
		shareImage(imageFile);
	}

	private void shareImage(File file) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		MainActivity.instance.startActivity(Intent.createChooser(intent, "Share via"));
	}

}
