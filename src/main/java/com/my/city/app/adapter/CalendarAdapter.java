package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.prinotor.gg.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month grid for CalendarFragment, weeks starting on Sunday: the shown month's days, padded with the
 * previous month's last days and the next month's first days (greyed) to whole weeks. Each cell's
 * tag is "year-month-day" with a 0-based month; today has a bordered cell, and days on which an
 * event starts carry a dot under the number. A selected day (> 0) is reported through
 * Constants.Calendar_DatePos (-1 when none) for the fragment to highlight.
 */
public class CalendarAdapter extends BaseAdapter {
	private final Context context;
	private final int textViewResourceId;
	private final List<Calendar> days = new ArrayList<Calendar>();
	private final Set<String> eventDays = new HashSet<String>();
	private final int month0;
	private final String todayTag;
	private final float density;

	/**
	 * @param month        shown month, 1-based
	 * @param currentMonth today's month, 1-based
	 * @param selectedDay  day of the shown month to highlight, 0 for none
	 */
	public CalendarAdapter(Context context, int textViewResourceId, int month, int year, int currentMonth,
			int currentYear, int selectedDay, List<Event> events) {
		this.context = context;
		this.textViewResourceId = textViewResourceId;
		this.month0 = month - 1;
		this.density = context.getResources().getDisplayMetrics().density;
		todayTag = currentYear + "-" + (currentMonth - 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month0, 1);
		int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.add(Calendar.DAY_OF_MONTH, -leading);
		int cells = (leading + monthDays + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			days.add((Calendar) day.clone());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		Constants.Calendar_DatePos = selectedDay > 0 ? leading + selectedDay - 1 : -1;

		// Event start dates are MM/dd/yyyy.
		for (Event event : events) {
			String[] mdy = event.getEvent_startdate().split("/");
			eventDays.add(Integer.parseInt(mdy[2].trim()) + "-" + (Integer.parseInt(mdy[0].trim()) - 1) + "-"
					+ Integer.parseInt(mdy[1].trim()));
		}
	}

	private static String tagOf(Calendar day) {
		return day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Calendar getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_day_gridcell, parent, false);
		TextView cell = (TextView) convertView.findViewById(textViewResourceId);
		Calendar day = days.get(position);
		String tag = tagOf(day);
		convertView.setTag(tag);
		cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		cell.setTextColor(day.get(Calendar.MONTH) == month0 ? Constants.font_color : Color.GRAY);

		if (tag.equals(todayTag)) {
			GradientDrawable border = new GradientDrawable();
			border.setStroke((int) (1 * density), Constants.font_color);
			border.setColor(Color.TRANSPARENT);
			convertView.setBackgroundDrawable(border);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		GradientDrawable dot = null;
		if (eventDays.contains(tag)) {
			dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Constants.font_color);
			dot.setSize((int) (5 * density), (int) (5 * density));
		}
		cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot);
		return convertView;
	}
}
