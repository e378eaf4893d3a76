/*
 * Fills a grid with CityHall cards, each showing a circular 120 dp image, the name and a title
 * badge. The adapter is itself the click listener for both the card and its image, and both carry
 * the row position as their tag. A tap records this adapter's pager page in Constants.SubCat_Pos
 * or Constants.Cat_Pos, depending on CommonFragment.HAS_SUB. It then clears back-stack entries and
 * puts a CityHallDetailFragment for the tapped entry's id and parent id into content_frame.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.CircularImageView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CityHallGridAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<CityHall> list;
	private LayoutInflater inflater;
	private Context context;
	private Fragment frg;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The index of the pager page this grid belongs to, saved into Constants on click.
	 */
	int pagerPosition = 0;
	/**
	 * Created only when a card is inflated and reused for recycled cards; every view is looked up
	 * again on each bind, so it holds only the current call's references.
	 */
	Holder h;
	boolean hasHolder = false;

	public CityHallGridAdapter(Context context, int pagerPosition,
			List<CityHall> list, Fragment frg) {
		this.list = list;
		this.context = context;
		this.frg = frg;
		this.pagerPosition = pagerPosition;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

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
		return list.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.city_hall_grid, null);
			h = new Holder();
		}
		CityHall cityHall = list.get(position);
		h.txt_profile_name = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_name);
		h.txt_profile_designation = (CustomTextView) convertView
				.findViewById(R.id.txt_profile_designation);

		h.img_profile = (CircularImageView) convertView
				.findViewById(R.id.img_proile);
		
		LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) h.img_profile
				.getLayoutParams();
		// Converts 120 dp to pixels; with Global.density at 1.5 the image is 180 by 180 px.
		profileIMGParams.height = (int) (Global.density * 120);
		profileIMGParams.width = (int) (Global.density * 120);
		h.img_profile.setLayoutParams(profileIMGParams);
		

		h.txt_profile_name.setText(cityHall.getCityhall_name());
		h.txt_profile_designation.setText(
				cityHall.getCityhall_title());

		if (!cityHall.getCityhall_title().equals("")) {
			h.txt_profile_designation.setText(
					cityHall.getCityhall_title());
			h.txt_profile_designation.setVisibility(View.VISIBLE);
			h.txt_profile_designation
					.setBackgroundResource(R.drawable.rounded_blue_shape);
		} else {
			// INVISIBLE keeps the badge's space in the layout, so cards with and without a title
			// keep the same height.
			h.txt_profile_designation.setVisibility(View.INVISIBLE);
		}

		if (Constants.urlPlaceholder != null) {
			if (!hasHolder) {
				hasHolder = true;
				// Built once with size 120 while a placeholder URL is set; without one, the
				// options are built once with size 0.
				options = Functions.getDisplayOptions(context, 120, true);
			}
		} else {
			if (options == null) {
				options = Functions.getDisplayOptions(context, 0, false);
			}
		}
		imageLoader.displayImage(cityHall.getCityhall_thumb(), h.img_profile, options);
		
		h.img_profile.setFocusable(false);
		h.img_profile.setFocusableInTouchMode(false);
		// The image and the card both carry the position, so onClick finds the same entry
		// whichever one was tapped.
		h.img_profile.setTag(position);
		convertView.setTag(position);
		h.img_profile.setOnClickListener(this);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// If the tag fails to parse, position stays 0 and the first entry opens; only a negative
		// tag skips navigation.
		int position = 0;
		try {
			position = Integer.parseInt(view.getTag() + "");
		} catch (Exception ex) {

		}
		if (position >= 0) {
			if (CommonFragment.HAS_SUB) {
				Constants.SubCat_Pos = pagerPosition;
			} else {
				Constants.Cat_Pos = pagerPosition;
			}
			Bundle args = new Bundle();
			args.putString("city_hall_id", list.get(position).getCityhall_id());
			args.putString("cityhall_parent_id",
					list.get(position).getCityhall_parent_id());
			CityHallDetailFragment detailFragment = new CityHallDetailFragment();
			detailFragment.setArguments(args);
            FragmentManager fragmentManager = frg.getActivity().getSupportFragmentManager();
            // Pops every back-stack state down to and including the one whose commit id is 1,
            // before the detail screen is pushed.
            fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, detailFragment);
            // A fragment must be in content_frame, because its class name names the new back-stack
            // entry.
            ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
            ft.commit();
		}
	}

	private DisplayImageOptions options;
	private Animation animation;

	private class Holder {
		CustomTextView txt_profile_name, txt_profile_designation;
		CircularImageView img_profile;
	}

}
