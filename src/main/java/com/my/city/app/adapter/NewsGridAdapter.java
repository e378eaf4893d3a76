/*
 * Shows News items as grid cells in one of two modes fixed at construction. In image mode, cells
 * are square thumbnails that open the image gallery on tap. In video mode, cells are full-width
 * 175 dp tiles with a play button, and a tap opens the item's YouTube URL through
 * Functions.openBrowser. The adapter is the click listener for every cell and reads the index back
 * from the view's tag. Image taps hand the list to the gallery through the static Constants.news,
 * and both tap paths set Constants.isImageGallery_Called.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.News;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsGridAdapter extends BaseAdapter implements View.OnClickListener {

	private List<News> mNews_Content;

	private Context context;

	private LayoutInflater inflater;

	private Animation animation;
	Holder h;

	private boolean isImage = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private int pagerPosition = 0;

	private Fragment frg;

	private float density = 1;

	/**
	 * Ensures the placeholder options are built only once. After that, options keep the
	 * placeholder version for every later cell.
	 */
	private boolean hasHolder = false;

	private int width = 0;

	public NewsGridAdapter(Context context, int pagerPosition, List<News> list,
			Fragment frg, boolean isImage) {
		this.mNews_Content = list;
		this.context = context;
		this.frg = frg;
		this.isImage = isImage;
		this.pagerPosition = pagerPosition;

		inflater = LayoutInflater.from(context);

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		density = context.getResources().getDisplayMetrics().density;

		// The cell side is a third of the display width minus three gaps, each gap being 3 dp
		// truncated to int. For example, dw 1080 and density 3 give 360 − 9·3 = 333 px.
		width = (int) ((Global.dw / 3.0F) - (int) (Global.density * 3) * 3);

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

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.list_video_item, null);
			h = new Holder();
		}

		h.comn_ImageView = (ImageView) v.findViewById(R.id.comn_img_view);
		h.comn_playBt = (ImageView) v.findViewById(R.id.comn_play_bt);

		RelativeLayout.LayoutParams params;

		if (isImage) {

			// Falls back to a 100 dp square when the computed width is not positive, for example
			// when Global.dw is still 0.
			params = new RelativeLayout.LayoutParams(
					(int) (width > 0 ? width : (100 * density)), (int) (width > 0 ? width : (100 * density)));
			h.comn_playBt.setVisibility(View.GONE);

		} else {
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					(int) (175 * density));
			
			// These margins are raw pixels and are not scaled by density.
			params.setMargins(0, 4, 0, 4);
			
			h.comn_playBt.setVisibility(View.VISIBLE);
		}

		h.comn_ImageView.setLayoutParams(params);

		if (Constants.urlPlaceholder != null) {

			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 0, true);
			}

		} else {
			if (options == null)
				options = Functions.getDisplayOptions(context, 0, false);
		}

		// The thumbnail field holds comma-separated URLs; only the first is shown, after trimming.
		if (!mNews_Content.get(position).getNews_thumb_image()
				.equalsIgnoreCase("")) {

			String[] results = mNews_Content.get(position)
					.getNews_thumb_image().toString().split(",");

			if (!results[0].equalsIgnoreCase("")) {

				imageLoader.displayImage(results[0].toString().trim(),
						h.comn_ImageView, options);
			} else {
				imageLoader.displayImage(results[0].toString().trim(),
						h.comn_ImageView, options);

			}
		} else {
			h.comn_ImageView.setImageResource(R.drawable.no_image);

		}

		// The position is stored as the default tag, and onClick parses its string form.
		v.setTag(position);

		v.setOnClickListener(NewsGridAdapter.this);

		return v;

	}

	public void onClick(View v) {

		int position = Integer.parseInt(v.getTag().toString());

		if (isImage) {
			performNewsImageClick(position);
		} else {
			performNewsVideoClick(position);
		}

	}

	private void performNewsImageClick(int pos) {
		Intent intent = new Intent(this.context, NewsImageGallery.class);

		Bundle args = new Bundle();
		// IMG_POSITION tells the gallery which image to open first.
		args.putInt("IMG_POSITION", pos);

		intent.putExtras(args);

		// Constants.news is replaced only for a non-empty list; an empty list leaves the
		// previously shared list in place.
		if (mNews_Content.size() > 0)
			Constants.news = mNews_Content;

		Constants.isImageGallery_Called = true;
		this.context.startActivity(intent);
	}

	private void performNewsVideoClick(int pos) {
		// The video path sets the same flag as the image path but passes the YouTube URL, "-1" and
		// the title straight to openBrowser.
		Constants.isImageGallery_Called = true;
		Functions.openBrowser(frg,
				mNews_Content.get(pos).getNews_youtube_url(), "-1",
				mNews_Content.get(pos).getNews_title());
	}

	private class Holder {

		ImageView comn_ImageView;

		ImageView comn_playBt;

	}

}
