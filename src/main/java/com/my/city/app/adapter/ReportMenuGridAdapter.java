/*
 * Supplies grid cells for a list of Category entries, each an icon above a name. getView inflates
 * round_menu_item only for new cells, but looks up both child views on every call and stores them
 * in the single holder field. It then styles the text and sizes the icon to 60 dp square. Icons
 * load through Picasso with Constants.urlPlaceholder as the placeholder when set, otherwise with
 * no_photo. A null or empty URL shows that placeholder directly.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.Category;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReportMenuGridAdapter extends BaseAdapter {
	
	/**
	 * Display density used to turn dp into pixels; at 1.5 the 60 dp icon becomes 90 px.
	 */
	float density = 1;
	private LayoutInflater inflater;
	private Context context;
	
	List<Category> mCategories;
	Holder holder;
	Fragment frg;
	
	public ReportMenuGridAdapter(Context ctx, List<Category> categories, int frgt_index, Fragment frg) {
		density =ctx.getResources().getDisplayMetrics().density;
		context = ctx;
		this.frg = frg;
		mCategories = categories;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Category object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.round_menu_item, null);
			holder = new Holder();
		}
		// No holder is kept per view, so each bind finds the child views again.
		holder.iconView = (ImageView) v.findViewById(R.id.business_icon_img);

		holder.customTextView = (CustomTextView) v.findViewById(R.id.rnd_tv);
		holder.customTextView.setText(mCategories.get(position)
				.getCategory_name().toString());
		holder.customTextView.setTextColor(Constants.font_color);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (60 * density), (int) (60 * density));
		// The 8 px top padding is in raw pixels and is not scaled by density.
		holder.customTextView.setPadding(0, 8, 0, 0);
		holder.customTextView.setBackgroundColor(Color.TRANSPARENT);
		holder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		holder.customTextView.setTypeFace("gotham_medium.ttf");
		holder.iconView.setVisibility(View.VISIBLE);
		holder.iconView.setLayoutParams(layoutParams);
		String catImg = mCategories.get(position)
				.getCategory_image_url();
		// Both null and empty URLs take the placeholder branch.
		if (catImg != null && !catImg.equalsIgnoreCase("")) {

			if (Constants.urlPlaceholder != null) {
				Picasso.with(context)
						.load(catImg)
						.placeholder(
								new BitmapDrawable(frg.getResources(),
										Constants.urlPlaceholder))
						.into(holder.iconView);
			} else {
				Picasso.with(context).load(catImg)
						.placeholder(R.drawable.no_photo)
						.into(holder.iconView);
			}

		} else {
			// A recycled view may still have a request pending for its previous category.
			Picasso.with(context).cancelRequest(holder.iconView);
			if (Constants.urlPlaceholder != null) {
				holder.iconView.setImageDrawable(new BitmapDrawable(frg
						.getResources(), Constants.urlPlaceholder));
			} else {
				holder.iconView.setImageResource(R.drawable.no_photo);
			}
		}
		return v;
	}
	private class Holder {
		CustomTextView customTextView;
		ImageView iconView;

	}

}
