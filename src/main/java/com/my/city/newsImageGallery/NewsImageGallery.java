/*
 * Full-screen activity that pages through the images of Constants.news, with a header and a text
 * panel showing the current item's title, date and description. onCreate sets up the pager adapter
 * and jumps to the requested position, and init wires the views and listeners. Scrolling refreshes
 * the text through setData, and each touch-down on the pager toggles the header. The read-more
 * button expands the panel with a slide animation and collapses it by reversing that animation.
 * panelState records which of the two states the panel is in and changes only when an animation
 * ends.
 */
package com.my.city.newsImageGallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

public class NewsImageGallery extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
		View.OnClickListener {

	ViewPager mPager;
	NewsImageAdapter mAdapter;
	ImageButton closeButton, fullscreenButton;
	static Activity mActivity;
	LinearLayout header;
	CustomTextView img_title;
	CustomTextView webDetail_View, viewLess_bt;
	LinearLayout detailContainer;
	int pos = 0;
	private ObjectAnimator slideAnimator;
	float detailContainer_ypos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.news_image_gallery);
		mActivity = NewsImageGallery.this;
		mPager = (ViewPager) findViewById(R.id.pager);
		// getExtras() must return a bundle here; a missing IMG_POSITION key falls back to page 0.
		pos = getIntent().getExtras().getInt("IMG_POSITION", 0);
		if (Constants.news.size() > 0) {
			// set adapter in Viewpager

			mAdapter = new NewsImageAdapter(NewsImageGallery.this, Constants.news, false);
			mPager.setAdapter(mAdapter);
		}
		mPager.setCurrentItem(pos, true);

		init();
		setData(0);

	}

	private void init() {
		viewLess_bt = (CustomTextView) findViewById(R.id.bt_view_Less);
		viewLess_bt.setOnClickListener(this);
		header = (LinearLayout) findViewById(R.id.galleryheader);
		header.setBackgroundColor(getResources().getColor(R.color.top_bar));
		img_title = (CustomTextView) findViewById(R.id.tv_img_title);
		closeButton = (ImageButton) findViewById(R.id.bt_close);
		fullscreenButton = (ImageButton) findViewById(R.id.img_fullscreen);
		detailContainer = (LinearLayout) findViewById(R.id.ll_detailView);
		// The container's Y is read 200 ms later, once layout has placed it; if the button is used
		// before then, the slide starts from 0.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				detailContainer.requestLayout();
				detailContainer_ypos = detailContainer.getY();

			}
		}, 200);
		webDetail_View = (CustomTextView) findViewById(R.id.tv_webDetail_view);
		mPager.setOnPageChangeListener(this);
		mPager.setOnTouchListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewsImageGallery.this.finish();
			}
		});
	}

	private void setData(int position) {
		// Positions past the end are ignored, which covers onPageScrolled asking for position + 1 on
		// the last page.
		if (Constants.news.size() > position) {
			img_title.setText(Constants.news.get(position).getNews_title());
			webDetail_View.setText((Functions.changeDateFormat(Constants.news.get(position).getNews_date())+"\n\n"+Html
					.fromHtml(Constants.news.get(position).getNews_description()).toString().replaceAll("<br>","\n")));
			// The 300 ms delay gives the TextView time to lay out the new text before isEllipsized
			// reads its Layout; the button is shown only when the last line is cut off.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (isEllipsized(webDetail_View))
						viewLess_bt.setVisibility(View.VISIBLE);
					else
						viewLess_bt.setVisibility(View.GONE);
				}
			}, 300);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With position 2 and offset 0.7, item 3's text is shown; with offset 0.3 it is item 2's,
		// and between 0.4 and 0.6 the current text is kept.
		if (positionOffset > 0.6) {
			setData(position + 1);
		} else if (positionOffset < 0.4) {
			setData(position);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (header.getVisibility() == View.GONE) {
				header.setVisibility(View.VISIBLE);
			} else
				header.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_BUTTON_PRESS:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Returning false leaves the event to the pager, so a swipe still pages as well as
		// toggling the header.
		return false;
	}

	private void setTranslateAnim() {

		// translationY runs from the saved Y to 0 over 800 ms, so the panel starts shifted down by
		// that amount and ends at its laid-out place.
		slideAnimator = ObjectAnimator.ofFloat(detailContainer, "translationY", detailContainer_ypos, 0);
		slideAnimator.setDuration(800);
		slideAnimator.start();
		slideAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				viewLess_bt.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				viewLess_bt.setText(getResources().getString(R.string.done));
				// At the end the panel takes the height Global.dh, the text scrolls back to the
				// top on the next frame, and panelState 1 makes the next click collapse.
				detailContainer.getLayoutParams().height = Global.dh;
				detailContainer.requestLayout();

				webDetail_View.post(new Runnable() {
					@Override
					public void run() {
						webDetail_View.scrollTo(0, 0);
					}
				});
				viewLess_bt.setEnabled(true);
				panelState = 1;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
	}

	private void setReverseAnimation() {
		// Nothing happens if the panel was never expanded, because no animator exists yet.
		if (slideAnimator != null) {
			// The listener added in setTranslateAnim also runs when this reversal ends; this
			// listener is added later, so it runs after that one, and its panelState 0 and
			// read-more label are what remain.
			slideAnimator.reverse();
			slideAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					panelState = 0;
					// Restores the collapsed look: no scrolling, top gravity, and three lines
					// ending in an ellipsis.
					webDetail_View.setMovementMethod(null);
					viewLess_bt.setText(getResources().getString(R.string.readMore));
					webDetail_View.setGravity(Gravity.TOP);
					webDetail_View.setEllipsize(TextUtils.TruncateAt.END);
					webDetail_View.setMaxLines(3);

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}
			});
		}

	}

	/**
	 * 0 means collapsed and 1 means expanded; only the animation end callbacks change it.
	 */
	int panelState = 0;

	/**
	 * Checks only the last laid-out line's ellipsis count, and returns false while the view has no
	 * layout or no lines.
	 */
	public boolean isEllipsized(TextView view) {
		Layout layout = view.getLayout();
		boolean ellipsized = false;
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines > 0) {
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				if (ellipsisCount > 0) {
					ellipsized = true;
				}
			}
		}
		return ellipsized;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_view_Less:
			if (panelState == 0) {
				// A 300-line height with bottom gravity and a scrolling movement method lets the
				// full description scroll inside the panel before it slides up.
				webDetail_View.setLines(300);
				webDetail_View.setGravity(Gravity.BOTTOM);
				webDetail_View.setMovementMethod(new ScrollingMovementMethod());

				setTranslateAnim();

			} else {
				setReverseAnimation();

			}
			break;

		default:
			break;
		}

	}
}
