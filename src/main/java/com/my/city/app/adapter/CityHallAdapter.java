/*
 * Builds rows of one layout for CityHall entries: a name, an optional title badge, a profile image
 * shown only when the view style is "4", and email, website, phone and four social-link controls.
 * Each control is hidden when its value is empty, and the social icons are also hidden when the
 * entry's category display type is "4". Every control is tagged with its row position, and its
 * click handler reads that tag back and passes the list entry at that position to a Functions
 * helper. The image options are built lazily and shared across rows.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallAdapter extends BaseAdapter {

	private List<CityHall> list;
	private LayoutInflater inflater;
	private Context context;
	private Fragment frg;
	/**
	 * Compared with "4" in getView to decide whether the profile image is shown.
	 */
	String layoutStyle = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Only one holder is shared by the whole adapter, and a new one is made only when a row is
	 * inflated. Because every view is looked up again on each bind, it only carries references for
	 * the current call.
	 */
	Holder h;
	/**
	 * Records that options were built for the placeholder case, so that they are built once rather
	 * than on every bind.
	 */
	boolean hasHolder = false;

	public CityHallAdapter(Context context, List<CityHall> list, Fragment frg, String viewStyle) {
		this.list = list;
		this.context = context;
		this.frg = frg;
		layoutStyle = viewStyle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the entries' hash codes, so they are only as distinct and stable as
		// CityHall.hashCode.
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_hall_list_item, null);
			h = new Holder();
		}

		final CityHall cityHall = list.get(position);

		h.profile_img = (ImageView) convertView
				.findViewById(R.id.img_profile_item);
		
		LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) h.profile_img
				.getLayoutParams();
		// Converts 85 dp to pixels; with Global.density at 2.0 the image is 170 by 170 px.
		profileIMGParams.height = (int) (Global.density * 85);
		profileIMGParams.width = (int) (Global.density * 85);
		h.profile_img.setLayoutParams(profileIMGParams);

		h.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		h.txt_profile_designation = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_designation);
		h.city_hall_tv_call = (CustomTextView) convertView
				.findViewById(R.id.city_hall_tv_call);
		h.city_hall_tv_website = (CustomTextView) convertView
				.findViewById(R.id.city_hall_tv_website);
		h.city_hall_email = (CustomTextView) convertView
				.findViewById(R.id.city_hall_email);

		h.ll_city_hall_social = (LinearLayout) convertView
				.findViewById(R.id.ll_city_hall_social);
		h.img_fb = (ImageView) convertView.findViewById(R.id.img_fb);
		h.img_tw = (ImageView) convertView.findViewById(R.id.img_tw);
		h.img_linkedin = (ImageView) convertView
				.findViewById(R.id.img_linkedin);
		h.img_insta = (ImageView) convertView
				.findViewById(R.id.img_insta);
		
		// With a placeholder URL set, the options are built once with size 85; otherwise they are
		// built once with size 0. If the placeholder appears after the fallback options were
		// built, hasHolder is still false, so the next bind replaces them once.
		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 85, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context, 0, false);
			}
		}
		
		// Only view style "4" shows and loads the image; any other style hides it with GONE, so it
		// takes no space.
		if (layoutStyle.toString().equals("4")) {
			h.profile_img.setVisibility(View.VISIBLE);			
			imageLoader.displayImage(cityHall.getCityhall_thumb(),
					h.profile_img, options);
		} else {
			h.profile_img.setVisibility(View.GONE);
		}

		// The getters must not return null, because equals is called on the result; an empty
		// string hides the control.
		if (cityHall.getCityhall_email().equals("")) {
			h.city_hall_email.setVisibility(View.GONE);
		} else {
			h.city_hall_email.setVisibility(View.VISIBLE);
			// The position is read back from the tag when clicked, and the list is indexed at that
			// moment, so the entry used is whatever sits at that position when the tap happens.
			h.city_hall_email.setTag(position);
			h.city_hall_email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString());

					Functions.sendMailTo(context, list.get(pos)
							.getCityhall_email());
				}
			});

		}
		if (cityHall.getCityhall_website().equals("")) {
			h.city_hall_tv_website.setVisibility(View.GONE);
		} else {
			h.city_hall_tv_website.setVisibility(View.VISIBLE);
			h.city_hall_tv_website.setTag(position);
			h.city_hall_tv_website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());

					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_website(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		}
		if (cityHall.getCityhall_phone().equals("")) {
			h.city_hall_tv_call.setVisibility(View.GONE);
		} else {
			h.city_hall_tv_call.setVisibility(View.VISIBLE);
			h.city_hall_tv_call.setTag(position);
			h.city_hall_tv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int pos = Integer.parseInt(v.getTag().toString());
					
					// The static flag is set before the call helper runs, so other code sees it
					// when the call is started.
					Constants.isCalling=true;

					Functions.callPerson(context, list.get(pos)
							.getCityhall_phone());
				}
			});
		}

		// This uses the entry's own category display type, not the adapter's view style, so style
		// "4" can show the image while type "4" hides every social icon.
		if (!cityHall.getCityhall_fb().equals("") && !cityHall.getCityhall_category_display_type().equals("4")) {
			h.img_fb.setVisibility(View.VISIBLE);
			h.img_fb.setTag(position);
			h.img_fb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos).getCityhall_fb(),
							"-1", list.get(pos).getCityhall_name());
				}
			});
		} else {
			h.img_fb.setVisibility(View.GONE);
		}

		if (!cityHall.getCityhall_insta().equals("") && !cityHall.getCityhall_category_display_type().equals("4")) {
			h.img_insta.setVisibility(View.VISIBLE);
			h.img_insta.setTag(position);
			h.img_insta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_insta(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			h.img_insta.setVisibility(View.GONE);
		}

		if (!cityHall.getCityhall_twitter().equals("") && !cityHall.getCityhall_category_display_type().equals("4")) {
			h.img_tw.setVisibility(View.VISIBLE);
			h.img_tw.setTag(position);
			h.img_tw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_twitter(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			h.img_tw.setVisibility(View.GONE);
		}

		if (!cityHall.getCityhall_linkedin().equals("") && !cityHall.getCityhall_category_display_type().equals("4")) {
			h.img_linkedin.setVisibility(View.VISIBLE);
			h.img_linkedin.setTag(position);
			h.img_linkedin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Functions.openBrowser(frg, list.get(pos)
							.getCityhall_linkedin(), "-1", list.get(pos)
							.getCityhall_name());
				}
			});
		} else {
			h.img_linkedin.setVisibility(View.GONE);
		}

		h.txt_profile_name.setText(cityHall.getCityhall_name());

		// An empty title hides the badge with GONE, so the row closes up with no gap.
		if (!cityHall.getCityhall_title().equals("")) {
			h.txt_profile_designation.setText(
					cityHall.getCityhall_title());
			h.txt_profile_designation.setVisibility(View.VISIBLE);
			h.txt_profile_designation
					.setBackgroundResource(R.drawable.rounded_trans_blue_shape);
		} else {
			h.txt_profile_designation.setVisibility(View.GONE);
		}

		// The holder is stored on the view, but getView never reads it back; it relies on the
		// shared h field instead.
		convertView.setTag(h);

		return convertView;
	}

	private class Holder {
		CustomTextView txt_profile_name, txt_profile_designation, city_hall_tv_call,
				city_hall_tv_website, city_hall_email;
		ImageView profile_img, img_fb, img_tw, img_linkedin,
				img_insta;
		LinearLayout ll_city_hall_social;

	}

	private DisplayImageOptions options;

}
