package com.my.city.app.adapter;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The event list in the calendar's drawer. A SectionAdapter set on it also receives its item
 * clicks, which it hands on as onRowItemClick(section, row).
 */
public class CalendarListView extends ListView {

	public CalendarListView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setOnItemClickListener(adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null);
	}
}
