package com.my.city.ImageGallery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.newsImageGallery.NewsImageAdapter;
import com.prinotor.gg.R;

/**
 * Full-screen gallery over a list of image URLs (extra IMG_URLS), for a place, business or news
 * item: the NewsImageGallery screen fed from extras. The header shows CONTENT_NAME; the text under
 * the pager shows PARENT_NAME, the date (DATE_DETAIL, may be empty) and the HTML description
 * OTHER_DETAIL, collapsed to three lines with a read-more toggle when it does not fit.
 */
public class ImageGallery extends Activity implements View.OnTouchListener, View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	LinearLayout header;
	CustomTextView webDetail_View, viewLess_bt;
	boolean expanded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_image_gallery);
		Bundle extras = getIntent().getExtras();

		// URLs come from comma-separated fields, so they may carry spaces.
		String[] urls = extras.getStringArray("IMG_URLS");
		for (int i = 0; i < urls.length; i++)
			urls[i] = urls[i].trim();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new NewsImageAdapter(this, urls, true));
		pager.setOnTouchListener(this);

		header = (LinearLayout) findViewById(R.id.galleryheader);
		header.setBackgroundColor(getResources().getColor(R.color.top_bar));
		((CustomTextView) findViewById(R.id.tv_img_title)).setText(extras.getString("CONTENT_NAME"));
		((ImageButton) findViewById(R.id.bt_close)).setOnClickListener(this);

		StringBuilder detail = new StringBuilder();
		String parentName = extras.getString("PARENT_NAME", "");
		String date = extras.getString("DATE_DETAIL", "");
		if (parentName.length() > 0)
			detail.append(parentName).append("\n");
		if (date.length() > 0)
			detail.append(Functions.changeDateFormat(date)).append("\n");
		if (detail.length() > 0)
			detail.append("\n");
		detail.append(Html.fromHtml(extras.getString("OTHER_DETAIL", "").replaceAll("<br>", "\n")).toString());

		webDetail_View = (CustomTextView) findViewById(R.id.tv_webDetail_view);
		webDetail_View.setText(detail.toString());
		viewLess_bt = (CustomTextView) findViewById(R.id.bt_view_Less);
		viewLess_bt.setOnClickListener(this);
		setExpanded(false);
		// Checked once the text has a layout: the toggle shows only when the text is cut off.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Layout layout = webDetail_View.getLayout();
				boolean cut = layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
				viewLess_bt.setVisibility(cut ? View.VISIBLE : View.GONE);
			}
		}, 300);
	}

	private void setExpanded(boolean expand) {
		expanded = expand;
		webDetail_View.setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
		webDetail_View.setEllipsize(expand ? null : TextUtils.TruncateAt.END);
		webDetail_View.setMovementMethod(expand ? new ScrollingMovementMethod() : null);
		webDetail_View.scrollTo(0, 0);
		viewLess_bt.setText(getString(expand ? R.string.done : R.string.readMore));
	}

	// A touch-down on the pictures shows or hides the header; the swipe stays with the pager.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			header.setVisibility(header.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_close)
			finish();
		else if (v == viewLess_bt)
			setExpanded(!expanded);
	}
}
