/*
 * Pages through an array of image URLs, giving each page one ImageView that fills the container.
 * instantiateItem adds the view and returns it as the page key; isViewFromObject matches it by
 * identity, and destroyItem removes it again. Placeholders come from Constants.urlPlaceholder when
 * set, otherwise from the bundled no_image drawable.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.utils.Constants;
import com.squareup.picasso.Picasso;

public class PlaceImageSlider extends PagerAdapter {
	Activity mActivity;
	String[] mUrl;

	public PlaceImageSlider(Activity activity, String[] imgUrl) {
		mActivity = activity;
		mUrl = imgUrl;
	}

	@Override
	public int getCount() {
		return mUrl.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		// FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(mActivity).load(mUrl[position])
				.placeholder(R.drawable.no_image).into(imageView);

		// The placeholder depends on whether a shared placeholder bitmap exists.
		if (Constants.urlPlaceholder != null) {
			Picasso.with(mActivity)
					.load(mUrl[position])
					.placeholder(
							new BitmapDrawable(mActivity.getResources(),
									Constants.urlPlaceholder)).into(imageView);
		} else {
			Picasso.with(mActivity).load(mUrl[position])
					.placeholder(R.drawable.no_image).into(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
