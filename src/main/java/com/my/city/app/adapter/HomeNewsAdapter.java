/*
 * Pages news menu entries in a ViewPager, one inflated card per entry showing its name, URL,
 * details and an icon. The constructor builds image options and, only if the static loader is
 * still null, initialises the shared ImageLoader with a disc cache named by hash codes.
 * instantiateItem builds each card, picks the icon source (remote image, cropped placeholder
 * bitmap or the bundled no_image drawable) and adds the card to the container. destroyItem removes
 * that same view, and isViewFromObject matches because the view is itself the page key. Taps go
 * back to the owning fragment, which must be a HomeFourFragment.
 */
package com.my.city.app.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomeNewsAdapter extends PagerAdapter {

	private List<NewsFeedMenu> mNewsFeeds;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	/**
	 * Static, so later adapters skip the init below and reuse the loader the first adapter set up.
	 */
	public static ImageLoader imageLoader;
	/**
	 * These widget fields are overwritten on every instantiateItem call, so they only hold the
	 * views of the page built most recently.
	 */
	private ImageView newsItm_img;
	private CustomTextView newsItmTitle_tv, newsItmUrl_tv, newsItmDate_tv;
	/**
	 * Must be a HomeFourFragment, because the click handler casts it to call menuClick.
	 */
	private Fragment mFragment;

	public HomeNewsAdapter(Fragment context, List<NewsFeedMenu> list) {
		this.mFragment = context;
		this.mNewsFeeds = list;
		// Inflates with the activity's static instance, not the fragment's context, so
		// MainActivity.instance must be set before an adapter is built.
		inflater = LayoutInflater.from(MainActivity.instance);

		// Fields start null in a new instance, so each adapter builds its own configuration; only
		// the loader init below is shared.
		if (config == null) {
			config = new ImageLoaderConfiguration.Builder(
					MainActivity.instance).discCacheFileNameGenerator(
					new HashCodeFileNameGenerator()).build();
		}

		if (options == null) {
			// Default options round the corners with a 10 px radius, cache in memory and on disc,
			// and show no_image while loading, for an empty URI and on failure.
			options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(10))
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageOnLoading(R.drawable.no_image).cacheInMemory()
					.cacheOnDisc().showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image).build();
		}

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(this.config);
		}

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.home_news_item, container, false);

		newsItm_img = (ImageView) view.findViewById(R.id.news_itm_img);
		newsItmTitle_tv = (CustomTextView) view
				.findViewById(R.id.news_itm_title);
		newsItmUrl_tv = (CustomTextView) view.findViewById(R.id.news_itm_url);
		newsItmDate_tv = (CustomTextView) view.findViewById(R.id.news_itm_date);

		RelativeLayout.LayoutParams profileIMGParams = (RelativeLayout.LayoutParams) newsItm_img
				.getLayoutParams();
		// The icon is a 70 dp square converted with Global.density; for example, density 2.0 gives
		// 140 px.
		profileIMGParams.height = (int) (70 * Global.density);
		profileIMGParams.width = (int) (70 * Global.density);

		final NewsFeedMenu newsMenu = mNewsFeeds.get(position);
		newsItmTitle_tv.setText(newsMenu.getmenu_item_name());

		String itemUrl = newsMenu.getMenu_item_url().toString();
		newsItmUrl_tv.setText(itemUrl);
		if (!itemUrl.equalsIgnoreCase("")) {

		}
		newsItmDate_tv.setText(newsMenu.getmenu_item_details());

		// When a placeholder bitmap exists, the options field is replaced with one that shows the
		// placeholder while loading, for an empty URI and on failure. The replacement stays in
		// place for every later page.
		if (Constants.urlPlaceholder != null) {

			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder))
					.showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
					.showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
					.displayer(new RoundedBitmapDisplayer(10)).build();
			
		}
		
		// An empty icon string bypasses the loader. The placeholder is cropped to 65 dp, and
		// no_image is used only when there is no placeholder.
		if (!newsMenu.getmenu_item_icon().equalsIgnoreCase("")) {
			
			imageLoader.displayImage(newsMenu.getmenu_item_icon(), newsItm_img,
					options);
		} else {
			
			if(Constants.urlPlaceholder != null) {
				
				newsItm_img.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (65 * Global.density)));
				
			} else {
				
				newsItm_img.setImageResource(R.drawable.no_image);
				
			}
			
		}

		// The position is stored under a resource-id key so the listener reads the index from the
		// tapped view instead of capturing it.
		view.setTag(R.string.positionTag, position);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int pos = Integer.parseInt(v.getTag(R.string.positionTag)
						.toString());

				((HomeFourFragment) mFragment)
						.menuClick(mNewsFeeds.get(pos).getmenu_item_name(),
								pos, true);
			}
		});

		// Fixes the card height at 90 dp. This relies on inflate, with the container passed in and
		// attachToRoot false, having already given the view layout params.
		view.getLayoutParams().height = (int) (90 * Global.density);

		// PagerAdapter requires the page to be added here, and the returned view is the key object
		// that destroyItem later removes.
		container.addView(view);

		return view;
	}

	@Override
	public int getCount() {

		return mNewsFeeds.size();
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
