/*
 * Supplies the pages of a ViewPager for one menu section, choosing each page's fragment from the
 * global Constants.menuType and from either the sub-category or the category list. When a
 * sub-category list was passed, it sets the page count, fragments and titles; otherwise the
 * categories do, except that calendar, report-issue and businesses sections show a single page.
 * Each getItem call also resets MainActivity's action bar title and colour to the parent name.
 */
package com.my.city.app.pageradapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.my.city.app.CalendarFragment;
import com.my.city.app.CityHallPageFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.CommonPageFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.util.List;

public class CommonViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

	List<Category> categories;
	/**
	 * Set only by the four-argument constructor; when non-null it takes priority over categories
	 * in getItem, getCount and getPageTitle.
	 */
	List<SubCategory> subCategories;
	String mParentName = "";

	public CommonViewpagerFragmentAdapter(FragmentManager fm,
			List<Category> categories, String parentName) {
		super(fm);
		this.categories = categories;
		mParentName = parentName;
	}

	public CommonViewpagerFragmentAdapter(FragmentManager fm,
			List<Category> categories, List<SubCategory> subCategories,
			String parentName) {
		super(fm);
		this.categories = categories;
		this.subCategories = subCategories;
		mParentName = parentName;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		if (subCategories != null) {

			if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
				fragment = CityHallPageFragment.newInstance(position,
						subCategories.get(position), mParentName);
			} else {
				fragment = CommonPageFragment.newInstance(position,
						subCategories.get(position), mParentName);

			}
		} else {
			if (categories != null && categories.size() > position) {

				// Unlike the sub-category branch, any menu type whose lowercase form contains
				// cityhall matches here, not only an exact match.
				if (Functions.Trim(Constants.menuType).toLowerCase().contains(Functions.Trim("cityhall"))) {
					fragment = CityHallPageFragment.newInstance(position,
							categories.get(position), mParentName);

				} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
						"calendar")) {
					// The calendar page ignores position and the categories; with a page count of
					// one there is a single CalendarFragment.
					fragment = new CalendarFragment();
				} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
						"businesses")) {
					// Businesses get one page holding the whole category list instead of one page
					// per category, which matches getCount returning 1 for this type.
					fragment = CommonPageFragment.newInstance(categories,
							mParentName);

				} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
						Functions.Trim("REPORTISSUE"))) {
					// Cancels any pending run of MainActivity.hideDialog on the shared handler
					// before the issue screen is created.
					MainActivity.handler
							.removeCallbacks(MainActivity.hideDialog);
					fragment = new LogIntoIssue();
				} else {
					try {
						fragment = CommonPageFragment.newInstance(position,
								categories.get(position), mParentName);
					} catch (IndexOutOfBoundsException e) {

					}
				}
			} else {
				// Reached when categories is null or position is past its end; only calendar and
				// report-issue produce a fragment here, and any other type returns null.
				if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
						"calendar")) {
					fragment = new CalendarFragment();
				} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
						Functions.Trim("REPORTISSUE"))) {
					MainActivity.handler
							.removeCallbacks(MainActivity.hideDialog);
					fragment = new LogIntoIssue();
				}
			}

		}
		// Runs on every getItem call, so the title and colour are reset to the parent name each
		// time the pager builds a page.
		MainActivity.actionbar_tv_title.setText(mParentName.toString());
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		return fragment;
	}

	@Override
	public int getCount() {
		// One page is the default for calendar, report-issue and businesses.
		int count = 1;
		if (subCategories != null) {
			count = subCategories.size();
		} else if (!Functions.Trim(Constants.menuType).equalsIgnoreCase(
				"calendar")
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(
						Functions.Trim("REPORTISSUE"))
				&& !Functions.Trim(Constants.menuType).equalsIgnoreCase(
						"businesses")) {
			count = categories.size();
		}
		return count;
	}

	@Override
	public Parcelable saveState() {
		// Returning null hands the pager no saved fragment states, so none are restored when its
		// state is restored.
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles follow the same priority as getItem: sub-categories first, then categories, and
		// an empty title when neither list was given.
		if (subCategories != null) {
			return subCategories.get(position).getSubCategory_name();
		} else if (categories != null) {
			return categories.get(position).getCategory_name();
		} else {
			return "";
		}

	}

}
