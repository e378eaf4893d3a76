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

/**
 * Full-screen gallery over Constants.news. The title and description under the pager follow the
 * page being swiped, and the description panel can slide up to show the full text.
 */
public class NewsImageGallery extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
		View.OnClickListener {

	ViewPager mPager;
	NewsImageAdapter mAdapter;
	ImageButton closeButton, fullscreenButton;
	static Activity mActivity;
	LinearLayout header;
	CustomTextView img_title;
	CustomTextView webDetail_View, viewLess_bt;
	LinearLayout detailCaontainer;
	int pos = 0;
	private ObjectAnimator objectAnimator1;
	float detailCaontainer_ypos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.news_image_gallery);
		mActivity = NewsImageGallery.this;
		mPager = (ViewPager) findViewById(R.id.pager);
		// The starting intent must carry extras. The position defaults to 0 when the key is
		// absent.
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
		detailCaontainer = (LinearLayout) findViewById(R.id.ll_detailView);
		// The panel's resting Y is read after 200 ms, once layout has placed it. It is the
		// starting point of the slide-up animation.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				detailCaontainer.requestLayout();
				detailCaontainer_ypos = detailCaontainer.getY();

			}
		}, 200);
		webDetail_View = (CustomTextView) findViewById(R.id.tv_webDetail_view);
		mPager.setOnPageChangeListener(this);
		mPager.setOnTouchListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				NewsImageGallery.this.finish();
			}
		});
	}

	private void setData(int position) {
		// Positions past the end are ignored, which covers onPageScrolled asking for arg0 + 1 on
		// the last page.
		if (Constants.news.size() > position) {
			img_title.setText(Constants.news.get(position).getNews_title());
			webDetail_View.setText((Functions.changeDateFormat(Constants.news.get(position).getNews_date())+"\n\n"+Html
					.fromHtml(Constants.news.get(position).getNews_description()).toString().replaceAll("<br>","\n")));
			// The check waits 300 ms so the new text has a layout. The read-more button shows only
			// when the collapsed text is cut off.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (isElipsized(webDetail_View))
						viewLess_bt.setVisibility(View.VISIBLE);
					else
						viewLess_bt.setVisibility(View.GONE);
				}
			}, 300);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// The text switches once a swipe passes 60% toward the next page and switches back below
		// 40%. Between those points it stays put, so it does not flicker around the midpoint.
		if (arg1 > 0.6) {
			setData(arg0 + 1);
		} else if (arg1 < 0.4) {
			setData(arg0);
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Every touch-down toggles the header. Returning false leaves the swipe to the pager.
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
		return false;
	}

	private void setTranslateAnim() {

		// Slides the panel from its resting Y up to translation 0 over 800 ms. On end it takes
		// height Global.dh and is marked expanded.
		objectAnimator1 = ObjectAnimator.ofFloat(detailCaontainer, "translationY", detailCaontainer_ypos, 0);
		objectAnimator1.setDuration(800);
		objectAnimator1.start();
		objectAnimator1.addListener(new Animator.AnimatorListener() {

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
				detailCaontainer.getLayoutParams().height = Global.dh;
				detailCaontainer.requestLayout();

				// Posted so the scroll reset runs after the relayout requested above.
				webDetail_View.post(new Runnable() {
					@Override
					public void run() {
						webDetail_View.scrollTo(0, 0);
					}
				});
				viewLess_bt.setEnabled(true);
				flag = 1;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
	}

	private void setReverseAnimation() {
		if (objectAnimator1 != null) {
			objectAnimator1.reverse();
			objectAnimator1.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// Restores the collapsed state: three lines, ellipsized at the end, no
					// scrolling.
					flag = 0;
					webDetail_View.setMovementMethod(null);
					viewLess_bt.setText(getResources().getString(R.string.readMore));
					webDetail_View.setGravity(Gravity.TOP);
					webDetail_View.setEllipsize(TextUtils.TruncateAt.END);
					webDetail_View.setMaxLines(3);

				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
		}

	}

	/**
	 * 0 means collapsed and 1 means expanded. It changes only when an animation ends.
	 */
	int flag = 0;

	public boolean isElipsized(TextView view) {
		Layout layout = view.getLayout();
		boolean isElipsis = false;
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines > 0) {
				// Only the last line is checked. A non-zero ellipsis count there means the text
				// was truncated.
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				if (ellipsisCount > 0) {
					isElipsis = true;
				}
			}
		}
		return isElipsis;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_view_Less:
			if (flag == 0) {
				// Before sliding up, the text gets room for up to 300 lines and becomes
				// scrollable, so the full description fits in the expanded panel.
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
