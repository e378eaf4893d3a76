/*
 * Row views show each event's start date in two forms plus its title, and section headers show the
 * parent's name in the shared top-bar and font colours. Tapping a row copies that section's events
 * into the static Constants.calendarParents, then swaps the fragment in content_frame for a
 * CalendarDetailFragment that is given the row index. The fields event and dateArr are shared by
 * every getRowView call, so each row bind overwrites them.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.CalendarDetailFragment;
import com.my.city.app.beans.CalendarParent;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

/**
 * Sectioned list of calendar events. There is one section per CalendarParent, and one row per
 * Event in that parent's getEvents() list.
 */
public class CalendarSliderAdapter extends SectionAdapter {
	String Studio_id = "", business_name = "", activityname = "";
	/**
	 * Overwritten on every row bind, so after a bind it holds only the pieces of the last row's
	 * date.
	 */
	String[] dateArr;
	int diffInDays;
	/**
	 * Holds the caller's list itself rather than a copy, so changes to that list change what the
	 * adapter reports.
	 */
	ArrayList<CalendarParent> sections = new ArrayList<CalendarParent>();
	Event event = null;
	Context context;
	/**
	 * Used only on row click, to reach the host activity's support FragmentManager.
	 */
	Fragment fragment;

	public CalendarSliderAdapter(Context context, ArrayList<CalendarParent> calendarParents, Fragment fragment) {
		this.context = context;		
		this.sections = calendarParents;
		this.fragment = fragment;
	}

	@Override
	public int numberOfSections() {
		return sections.size();
	}

	@Override
	public int numberOfRows(int section) {
		// The section index must be in range; a parent with an empty event list gives a section
		// with a header and no rows.
		ArrayList<Event> events = sections.get(section)
				.getEvents();
		return events.size();
	}

	@Override
	public Object getRowItem(int section, int row) {
		ArrayList<Event> events = sections.get(section)
				.getEvents();
		return events.get(row);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		
		// A failed lookup is swallowed, and event then still holds the event bound by the previous
		// call.
		try {
			event = (Event) getRowItem(section, row);
		} catch (Exception ex) {
		}
		// A fresh holder is built on every call and never stored on the view, so every view is
		// looked up again each time a row is bound.
		exp_child child;
		child = new exp_child();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.ly_login_child_expand_data1, null);
		}
		child.header = (LinearLayout) convertView.findViewById(R.id.header);
		child.cal_iv_add = (ImageView) convertView
				.findViewById(R.id.cal_iv_add);
		child.cal_tv_date = (CustomTextView) convertView
				.findViewById(R.id.cal_tv_date);
		child.cal_tv_day_time = (CustomTextView) convertView
				.findViewById(R.id.cal_tv_day_time);
		child.cal_tv_title = (CustomTextView) convertView
				.findViewById(R.id.cal_tv_title);
		// Index 1 is read, so Utils.parseDate1 must return text with at least one comma; for a
		// result such as "A,B,C" the date label shows "B".
		dateArr = Utils.parseDate1(event.getEvent_startdate()).split(",");
		child.cal_tv_date.setText(dateArr[1]);
		child.cal_tv_day_time.setText(event.getEvent_startdate().toString());
		child.cal_tv_title.setText(event.getEvent_title());

		// Tag holds "row-section" so the click handler can find the event list
		child.header.setTag(row + "-" + section);
		child.header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For the tag "3-1", data[0] is "3" and is passed as eventPosition, and data[1] is
				// "1" and selects the second section's events.
				String data[] = v.getTag().toString().split("-");
				Bundle args = new Bundle();
				args.putString("eventPosition", data[0]);
				// The section's events are copied into a new list in a static field; if the lookup
				// fails, the exception is swallowed and the field keeps whatever it held before.
				try {
					Constants.calendarParents = new ArrayList<Event>(
							sections.get(Integer.parseInt(data[1]))
									.getEvents());
				} catch (Exception ex) {

				}
                CalendarDetailFragment detailFragment = new CalendarDetailFragment();
                detailFragment.setArguments(args);
                // A fragment must already be in content_frame, because its class name is used as
                // the name of the back-stack entry; with none there, findFragmentById returns
                // null.
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, detailFragment);
                ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                ft.commit();
			}
		});
		return convertView;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		// Even sections get header type 0 and odd sections type 1, so section 3 gets type 1; both
		// types inflate the same layout.
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return section % 2;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		final CalendarParent calendarParent = (CalendarParent) getSectionHeaderItem(section);
		exp_parent p;
		p = new exp_parent();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ly_custom_parent, null);
		}

		p.lblListHeader = (CustomTextView) convertView.findViewById(R.id.txtexpandname);
		// The colours are read from static Constants on every bind, so a change there shows the
		// next time a header is bound.
		p.lblListHeader.setBackgroundColor(Constants.topBar_Color);
		p.lblListHeader.setTextColor(Constants.font_color);

		p.lblListHeader.setText(calendarParent.getName());

		return convertView;
	}

	@Override
	public Object getSectionHeaderItem(int section) {
		return sections.get(section);
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section,
			int row, long id) {
		// Only defers to the superclass; row taps are handled by the listener set on each row's
		// header in getRowView.
		super.onRowItemClick(parent, view, section, row, id);
	}

	public static class exp_child {
		CustomTextView cal_tv_title, cal_tv_date, cal_tv_day_time;
		ImageView cal_iv_add;
		LinearLayout header;
	}

	public static class exp_parent {
		CustomTextView lblListHeader;
	}
}
