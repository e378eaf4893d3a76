package com.my.city.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Adapter for a list split into sections. Each section may start with a header row, followed by
 * numberOfRows(section) rows. Header rows are disabled, so a tap on one never reaches an item click
 * listener. Used as an OnItemClickListener it reports row taps through onRowItemClick.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public Object getSectionHeaderItem(int section) {
		return null;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	// Called for a tap on a row (never on a header); subclasses override it to react.
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	// {section, row} of a list position; row is -1 for a section header.
	private int[] locate(int position) {
		int sections = numberOfSections();
		for (int section = 0; section < sections; section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0)
					return new int[] { section, -1 };
				position--;
			}
			int rows = numberOfRows(section);
			if (position < rows)
				return new int[] { section, position };
			position -= rows;
		}
		throw new IndexOutOfBoundsException("No section row at position " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		int sections = numberOfSections();
		for (int section = 0; section < sections; section++) {
			if (hasSectionHeaderView(section))
				count++;
			count += numberOfRows(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderItem(at[0]) : getRowItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Header types come first (0 .. header count - 1); all rows share the type after them.
	@Override
	public int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderItemViewType(at[0]) : getSectionHeaderViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getRowView(at[0], at[1], convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView)
			position -= ((ListView) parent).getHeaderViewsCount();
		int[] at = locate(position);
		if (at[1] >= 0)
			onRowItemClick(parent, view, at[0], at[1], id);
	}
}
