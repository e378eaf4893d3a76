/*
 * Lists city phone contacts with their name and number, and tapping a row dials that number
 * through Functions.callPerson. The row's views are cached in a Holder under the default tag. The
 * position goes under a separate resource-id key, so both can live on the same view.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinotor.gg.R;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PhoneAdapter extends BaseAdapter {

	List<CityPhoneDetails> list;

	private Context context;

	private LayoutInflater inflater;

	String[] flags;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	/**
	 * Overwritten on every bind; the click handler reads its own position from the tag instead.
	 */
	int pos;

	public PhoneAdapter(Context context, List<CityPhoneDetails> list) {
		this.list = list;
		this.context = context;

		inflater = LayoutInflater.from(context);

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Options come from Functions.getDisplayOptions with size 0 and no placeholder.
		options = Functions.getDisplayOptions(context, 0, false);

		// Sized to the list at construction, with each entry set to "0".
		flags = new String[list.size()];

		for (int i = 0; i < flags.length; i++)
			flags[i] = "0";

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		pos = position;
		Holder h;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_item, null);
			h = new Holder();

			h.phone_item_tv_number = (CustomTextView) convertView
					.findViewById(R.id.phone_item_tv_number);

			h.phone_item_tv_name = (CustomTextView) convertView
					.findViewById(R.id.phone_item_tv_name);

			h.phone_item_iv = (ImageView) convertView
					.findViewById(R.id.phone_item_iv);

			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		h.phone_item_tv_name.setText(list.get(position).getPhone_name());
		h.phone_item_tv_number.setText(list.get(position).getPhone_number());

		// The position is stored under a resource-id key because the default tag already holds the
		// Holder.
		convertView.setTag(R.string.positionTag, position);

		// A new listener is attached on every bind and reads the position from the tag, so a
		// recycled row dials its current contact.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int pos = -1;
				// Any exception from parsing the tag, the list lookup or the dial is caught and
				// ignored, so a failing tap does nothing.
				try {
					pos = Integer.parseInt(v.getTag(R.string.positionTag)
							.toString());

					String number = list.get(pos).getPhone_number();

					 Functions.callPerson(context, number);

				} catch (Exception e) {

				}

			}
		});
		
		return convertView;

	}

	private class Holder {

		CustomTextView phone_item_tv_name, phone_item_tv_number;
		ImageView phone_item_iv;
	}

}
