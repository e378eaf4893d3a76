/*
 * Each string becomes one row built from the "row" layout. When the context is null the
 * constructor sets nothing, so getCount returns zero and the spinner shows no rows. The typeface
 * is read from the fragment's activity assets, so the fragment must be attached when the adapter
 * is built.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinotor.gg.R;
import com.my.city.app.utils.CustomTextView;

/**
 * Spinner adapter for a list of strings. The row icon is hidden, and the text gets a fixed grey
 * colour and font.
 */
public class IssueSpinnerAdapter extends BaseAdapter {

	Context mContext;
	Fragment frg;
	LayoutInflater inflater;
	String[] items;
	/**
	 * A single holder shared by the whole adapter; getView looks the views up again on every call
	 * instead of keeping a holder in each row's tag.
	 */
	private Holder holder;
	Typeface typeface;

	private class Holder {

		ImageView imageView;

		CustomTextView textView;
	}

	public IssueSpinnerAdapter(Context context,
			Fragment frg, String[] items) {
		if (context != null) {
			mContext = context;

			this.frg = frg;

			this.items = items;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			typeface = Typeface.createFromAsset(frg.getActivity()
					.getAssets(), "fonts/gotham_book.ttf");
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// The count depends on mContext because a null context also leaves items unset.
		if (mContext != null) {
			count = items.length;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {

		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, null);
			holder = new Holder();

		}
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.row_icon);

		holder.imageView.setVisibility(View.GONE);

		holder.textView = (CustomTextView) convertView
				.findViewById(R.id.row_title);

		holder.textView.setText(items[position].toString());
		holder.textView.setTextColor(mContext.getResources()
				.getColor(R.color.grey_button));
		holder.textView.setTypeface(typeface);

		return convertView;
	}

}
