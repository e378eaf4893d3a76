/*
 * Supplies the pages of a ViewPager, each inflated from a gallery item layout and filled with an
 * image that Universal Image Loader displays asynchronously. The constructor fixes one of two
 * modes: with isCommon false the pages come from a News list and show each item's first
 * comma-separated image, with isCommon true they come from a plain URL array. Display options are
 * built on the first instantiateItem call and then reused for later pages.
 */
package com.my.city.newsImageGallery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.News;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsImageAdapter extends PagerAdapter {

	Activity mActivity;
	String[] mUrls;
	List<News> mNews;
	ImageView main_img;
	RelativeLayout rel_gallery_root;
	boolean isCommon = false;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean hasHolder = false;

	public NewsImageAdapter(Activity activity, String[] urls, boolean isCommon) {
		mActivity = activity;
		mUrls = urls;
		this.isCommon = isCommon;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	public NewsImageAdapter(Activity activity, List<News> data, boolean isCommon) {
		mActivity = activity;
		mNews = data;
		this.isCommon = isCommon;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
	}

	@Override
	public int getCount() {
		// The count comes from whichever source the constructor filled, and the other field stays
		// null, so isCommon must match the constructor that was used.
		return !isCommon ? mNews.size() : mUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.gallery_item, container, false);

		main_img = (ImageView) v.findViewById(R.id.gallery_image);
		rel_gallery_root = (RelativeLayout) v.findViewById(R.id.relative_gallery_root);
		rel_gallery_root.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_slate));

		// Options are built with the placeholder flag once, guarded by hasHolder, when
		// Constants.urlPlaceholder is set; otherwise they are built only while options is still
		// null.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(mActivity, 0, true);
			}
		} else if (options == null) {
			options = Functions.getDisplayOptions(mActivity, 0, false);
		}

		if (!isCommon) {

			// An empty image string leaves the page without a loaded image; for "a.jpg, b.jpg"
			// only "a.jpg" is displayed, after trimming.
			if (!mNews.get(position).getNews_image().equalsIgnoreCase("")) {
				String[] pics = mNews.get(position).getNews_image().toString().split(",");
				imageLoader.displayImage(pics[0].trim(), main_img, options);
			}
		} else {
			imageLoader.displayImage(mUrls[position], main_img, options);
		}
		container.addView(v);

		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the page's root view itself, so an identity check is enough.
		return view == object;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
