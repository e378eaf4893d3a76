/*
 * Backs a list of either report categories or subcategories, chosen by the constructor. The
 * category constructor takes an isCategory flag, while the subcategory constructor always sets it
 * to false. Count, item lookup and row binding all switch on that flag, so the list it selects
 * must be non-null. Each row shows a title, and category rows also show a Picasso-loaded icon. The
 * owning fragment then marks the row, cast to LogIntoIssue for categories or SubCategory_Fr for
 * subcategories, using the selection index kept in Constants.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinotor.gg.R;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RAI_categoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context mContext;
	Fragment mFragment;
	List<RaiCategory> mRaiCategories;
	List<RaiSubcategory> mRaiSubcategories;
	boolean isCategory;

	public RAI_categoryAdapter(Context ctx, List<RaiCategory> raiCategories,
			Fragment frg, boolean isCategory) {
		this.mContext = ctx;
		this.mFragment = frg;
		this.mRaiCategories = raiCategories;
		this.isCategory = isCategory;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public RAI_categoryAdapter(Context ctx,
			List<RaiSubcategory> raiSubcategories, Fragment frg) {
		this.mContext = ctx;
		this.mFragment = frg;
		this.mRaiSubcategories = raiSubcategories;
		isCategory = false;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return isCategory ? mRaiCategories.size() : mRaiSubcategories.size();
	}

	@Override
	public Object getItem(int position) {
		return isCategory ? mRaiCategories.get(position) : mRaiSubcategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		CustomTextView tvTitle;
		ImageView categoryIcon;
		ImageView checkMark;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.rai_category_child, null);
			holder = new ViewHolder();
			holder.tvTitle = (CustomTextView) v.findViewById(R.id.category_title);
			holder.categoryIcon = (ImageView) v.findViewById(R.id.category_imgicon);
			holder.checkMark = (ImageView) v.findViewById(R.id.category_sel);
			// The holder is stored under a keyed tag because the plain tag is later overwritten
			// with the row position.
			v.setTag(R.string.holderTag, holder);
		} else {
			holder = (ViewHolder) v.getTag(R.string.holderTag);
		}

		if (isCategory) {

			holder.tvTitle.setText(mRaiCategories.get(position).getRai_cat_name());
			boolean hasHolder = false;
			// The placeholder is the shared bitmap when one exists, otherwise the no_image
			// drawable.
			if (Constants.urlPlaceholder != null) {
				hasHolder = true;
			}
			// With no image URL, the pending request is cancelled and the icon shows the shared
			// placeholder or, failing that, media_play.
			if (!mRaiCategories.get(position).getRai_cat_image().equals("")) {
				if (hasHolder) {
					Picasso.with(mContext)
							.load(mRaiCategories.get(position).getRai_cat_image())
							.placeholder(new BitmapDrawable(mContext.getResources(),
									Constants.urlPlaceholder))
							.into(holder.categoryIcon);
				} else {
					Picasso.with(mContext)
							.load(mRaiCategories.get(position).getRai_cat_image())
							.placeholder(R.drawable.no_image)
							.into(holder.categoryIcon);
				}
			} else {
				// A recycled view may still have a request pending for its previous category.
				Picasso.with(mContext).cancelRequest(holder.categoryIcon);
				if (hasHolder) {
					holder.categoryIcon
							.setImageBitmap(Constants.urlPlaceholder);
				} else {
					holder.categoryIcon.setImageResource(R.drawable.media_play);
				}
			}
			holder.categoryIcon.setVisibility(View.VISIBLE);
		} else {
			holder.tvTitle.setText(mRaiSubcategories.get(position).getRaiSubcat_name());
			holder.categoryIcon.setVisibility(View.GONE);
		}

		// Reset on each bind so a recycled row never keeps a stale mark; the fragment decides the
		// final state.
		holder.checkMark.setVisibility(View.INVISIBLE);
		// The plain tag holds the row position after binding.
		v.setTag(position);
		if (isCategory) {
			// A selection index of -1 skips the fragment callbacks, so no row is marked. With
			// selCategory 2, row 2 gets setSelected and every other row gets setUnSelected.
			if (Constants.selCategory > -1) {
				if (Constants.selCategory == position) {
					((LogIntoIssue) mFragment).setSelected(v, position);
				} else {
					((LogIntoIssue) mFragment).setUnSelected(v);
				}
			}
		} else {
			if (Constants.selSubcategory > -1) {
				if (Constants.selSubcategory == position) {
					((SubCategory_Fr) mFragment).setSelected(v, position);
				} else {
					((SubCategory_Fr) mFragment).setUnSelected(v);
				}
			}
		}
		return v;
	}
}
