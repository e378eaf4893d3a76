/*
 * Shows News items as list rows, caching each row's views in a Holder kept in its tag. The title
 * line shows the news title, or the description when isSocial is set. The thumbnail is the first
 * URL of the comma list; once loaded, it is redrawn through Functions.getCroppedBitmap at its own
 * width. Rows without a thumbnail show the placeholder, an empty slot, or no image at all. The
 * date line joins Utils.getDay and Functions.changeDateFormat applied to the same raw date, and
 * the category line shows the constructor's catName on every row.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	/**
	 * The list is read by position in every method, so changes to it show up on the next bind.
	 */
	List<News> mNews_Content;

	private Context context;

	private LayoutInflater inflater;

	private Animation animation;
	Holder h;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Fragment frg;
	private DisplayImageOptions options;

	String title = "";

	private boolean isSocial = false;

	public NewsListAdapter(Context context, List<News> list, Fragment fragment,
			String catName, boolean isSocial) {
		mNews_Content = list;
		this.context = context;
		frg = fragment;
		title = catName;
		this.isSocial = isSocial;

		inflater = LayoutInflater.from(context);

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	public int getCount() {
		return mNews_Content.size();
	}

	public Object getItem(int position) {
		return mNews_Content.get(position);
	}

	public long getItemId(int position) {
		return mNews_Content.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_item, null);
			h = new Holder();

			h.news_itm_title = (CustomTextView) convertView
					.findViewById(R.id.news_itm_title);

			h.news_itm_date = (CustomTextView) convertView
					.findViewById(R.id.news_itm_date);

			h.news_itm_cat = (CustomTextView) convertView
					.findViewById(R.id.news_itm_cat);

			h.news_itm_img = (ImageView) convertView
					.findViewById(R.id.news_itm_img);

			// Sizing happens once per inflated row because the holder's views persist across
			// recycling; the image is a 65 dp square.
			LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) h.news_itm_img
					.getLayoutParams();
			profileIMGParams.height = (int) (65 * Global.density);
			profileIMGParams.width = (int) (65 * Global.density);
			h.news_itm_img.setLayoutParams(profileIMGParams);

			convertView.setTag(h);
		} else {
			// A recycled row reuses its holder, so every field set below must be reset on each
			// bind to avoid showing stale data.
			h = (Holder) convertView.getTag();
		}

		if (!isSocial) {

			h.news_itm_title.setText(mNews_Content.get(position).getNews_title());

		} else {

			h.news_itm_title.setText(mNews_Content.get(position)
					.getNews_description().toString());
		}

		// This flag is local, so it is false on every bind. When a placeholder exists, options are
		// rebuilt (size 68) for each row, and the flag tells the no-thumbnail branch below to draw
		// the placeholder.
		boolean hasHolder = false;

		if (Constants.urlPlaceholder != null) {

			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 68, true);
			}

		} else {
			// Without a placeholder, the default options are built once and kept.
			if (options == null)
				options = Functions.getDisplayOptions(context, 0, false);
		}

		if (!mNews_Content.get(position).getNews_thumb_image()
				.equalsIgnoreCase("")) {

			// Made visible again because a recycled row may have been hidden by the no-thumbnail
			// branch.
			h.news_itm_img.setVisibility(View.VISIBLE);

			String[] results = mNews_Content.get(position)
					.getNews_thumb_image().toString().split(",");

			imageLoader.displayImage(results[0].toString(), h.news_itm_img,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							// Swaps the loaded bitmap for a version cropped at the bitmap's own
							// width.
							if (view != null) {
								((ImageView) view)
										.setImageBitmap(Functions.getCroppedBitmap(
												loadedImage,
												loadedImage.getWidth()));
								
								view.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		} else {

			// Without a thumbnail, the row keeps an image slot only when showImage equals "true",
			// ignoring case. The placeholder is drawn only if one exists; else the slot is left
			// empty, and a recycled row's pending or shown thumbnail is dropped.
			if (mNews_Content.get(position).getNews_showImage()
					.equalsIgnoreCase("true")) {
				imageLoader.cancelDisplayTask(h.news_itm_img);
				if(hasHolder) 
				h.news_itm_img
				.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int)(65 * Global.density)));
				else
				h.news_itm_img.setImageDrawable(null);
				h.news_itm_img.setVisibility(View.VISIBLE);

			} else {
				h.news_itm_img.setVisibility(View.GONE);

			}

		}
		// Both helpers read the same raw news date; the day text and the reformatted date are
		// joined with ", ".
		h.news_itm_date.setText(Utils.getDay(mNews_Content.get(position)
				.getNews_date())
				+ ", "
				+ Functions.changeDateFormat(mNews_Content.get(position)
						.getNews_date()));
		// The same category name appears on every row.
		h.news_itm_cat.setText(title);
		return convertView;

	}

	private void initializeView(int position, Holder holder) {

	}

	private class Holder {

		CustomTextView news_itm_title, news_itm_date, news_itm_cat;
		ImageView news_itm_img;

	}

}
