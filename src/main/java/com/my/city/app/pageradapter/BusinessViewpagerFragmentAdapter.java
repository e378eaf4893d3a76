package com.my.city.app.pageradapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.my.city.app.beans.Category;
import com.my.city.app.common.fragment.BusinessPagerFragment;

import java.util.List;

/**
 * One BusinessPagerFragment page per business category, titled with the category name.
 */
public class BusinessViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

	List<Category> categories;

	public BusinessViewpagerFragmentAdapter(FragmentManager fm, List<Category> categories) {
		super(fm);
		this.categories = categories;
	}

	@Override
	public Fragment getItem(int position) {
		return BusinessPagerFragment.newInstance(position, categories.get(position));
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	// As in CommonViewpagerFragmentAdapter, pages are not restored from saved state.
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getCategory_name();
	}
}
