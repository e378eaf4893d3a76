/*
 * Robolectric tests of the events calendar, in two parts. The first drives the Riverton app
 * through its Events screen, with every date taken relative to today. It checks the month header
 * and arrows, the grid's event dots, the list a tapped day fills, the detail screen and the insert
 * intent for the device calendar. The second feeds hand-built records straight into an
 * EventIterator. It checks how repeating records expand, how a child record removes one
 * occurrence, and which occurrences a month query returns. The helpers build each grid cell
 * through the adapter.
 */
package com.my.city.app;

import static com.my.city.app.ContentApp.find;
import static com.my.city.app.ContentApp.first;
import static com.my.city.app.ContentApp.tapRow;
import static com.my.city.app.ContentApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.adapter.CalendarListView;
import com.my.city.app.adapter.CalendarSliderAdapter;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.parser.EventIterator;
import com.prinotor.gg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** The month grid cell of that day (its tag is "year-month-day" with a 0-based month). */
	private static boolean isCell(View cell, Calendar day) {
		return (day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH)).equals(cell.getTag());
	}

	/** Whether the grid marks that day with the event dot. */
	private static boolean hasDot(GridView grid, Calendar day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Index 3 of getCompoundDrawables is the bottom drawable; a day without the dot has
			// null there.
			if (isCell(cell, day)) return ((TextView) cell.findViewById(R.id.calendar_day_gridcell)).getCompoundDrawables()[3] != null;
		}
		// Only cells of the month the grid shows are searched, so it must already show a month
		// holding that day.
		throw new AssertionError("no cell for " + day.getTime());
	}

	private static String month(Calendar day) {
		// Upper-cased with the default locale so it can equal the header text, e.g. MARCH 2025 in
		// an English locale for any March 2025 day.
		return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime()).toUpperCase();
	}

	/** Moves the grid with that arrow until it shows the month of that day. */
	private static void showMonth(View calendar, Calendar day, int arrow) {
		// Stops after 12 clicks, so the target must lie within a year in the arrow's direction;
		// the assertion below then reports a mismatch instead of looping on.
		for (int i = 0; i < 12 && !month(day).equals(text(calendar, R.id.ly_cal_txt_month)); i++)
			calendar.findViewById(arrow).performClick();
		assertEquals(month(day), text(calendar, R.id.ly_cal_txt_month));
	}

	/** Whether the event list, after a day is tapped, has that title under its first date. */
	private static boolean firstDayLists(ListView events, String title) {
		// Section 0 is the first date in the list, and its rows are cast to Event to read their
		// titles.
		CalendarSliderAdapter days = (CalendarSliderAdapter) events.getAdapter();
		for (int row = 0; row < days.numberOfRows(0); row++)
			if (title.equals(((Event) days.getRowItem(0, row)).getEvent_title())) return true;
		return false;
	}

	@Test
	public void monthGridShowsEventsAndADaysEventOpensToBeAddedToTheDeviceCalendar() {
		MainActivity main = ContentApp.start(ContentApp.RIVERTON);
		ContentApp.tapMenu(main, "Events");
		// Polls until the shown fragment has a view containing Day Camp, so the events are in
		// before any cell is read.
		AppRun.until(() -> ContentApp.shown(main).getView() != null && find(ContentApp.shown(main).getView(), "Day Camp") != null);
		View calendar = ContentApp.shown(main).getView();
		GridView grid = calendar.findViewById(R.id.ly_cal_grid);
		// Each copy starts at the current instant; the asserts below expect a dot two days ahead
		// and none three days ahead.
		Calendar today = Calendar.getInstance(), meeting = Calendar.getInstance(), cancelled = Calendar.getInstance(), nextMonth = Calendar.getInstance();
		meeting.add(Calendar.DAY_OF_MONTH, 2);
		cancelled.add(Calendar.DAY_OF_MONTH, 3);
		// Day 1 first, then one month on: 20 March gives 1 April; only its month is compared.
		nextMonth.set(Calendar.DAY_OF_MONTH, 1);
		nextMonth.add(Calendar.MONTH, 1);
		assertEquals(month(today), text(calendar, R.id.ly_cal_txt_month));
		calendar.findViewById(R.id.ly_cal_btn_next).performClick();
		assertEquals(month(nextMonth), text(calendar, R.id.ly_cal_txt_month));
		// If two days on is still this month, step back; otherwise, say on the 30th of a 31-day
		// month, the grid already shows meeting's month.
		if (meeting.get(Calendar.MONTH) == today.get(Calendar.MONTH))
			calendar.findViewById(R.id.ly_cal_btn_pre).performClick();
		assertTrue(hasDot(grid, meeting));
		assertFalse(hasDot(grid, cancelled));
		ListView events = first(calendar, CalendarListView.class, l -> true);
		// a monthly event on its start date is listed on that date in the next two months
		for (int i = 1; i <= 2; i++) {
			Calendar sweeping = Calendar.getInstance();
			// Today plus four days, then plus i months: on 10 March that gives 14 April, then 14
			// May.
			sweeping.add(Calendar.DAY_OF_MONTH, 4);
			sweeping.add(Calendar.MONTH, i);
			showMonth(calendar, sweeping, R.id.ly_cal_btn_next);
			tapRow(grid, cell -> isCell(cell, sweeping));
			assertTrue(firstDayLists(events, "Street Sweeping"));
		}
		// The previous arrow walks back from the last swept month to meeting's month.
		showMonth(calendar, meeting, R.id.ly_cal_btn_pre);

		tapRow(grid, cell -> isCell(cell, meeting));
		// Position 1 is read as the first event row, under the date heading at position 0.
		View firstEvent = events.getAdapter().getView(1, null, events);
		assertEquals("Town Hall Meeting", text(firstEvent, R.id.cal_tv_title));
		// The row's header view takes the click that opens the detail screen.
		firstEvent.findViewById(R.id.header).performClick();
		View detail = ContentApp.waitFor(main, CalendarDetailFragment.class).getView();
		assertEquals("Town Hall Meeting", text(detail, R.id.cal_detail_tv_title));
		assertEquals("City Hall, Room 1", text(detail, R.id.cal_detail_tv_venue));
		assertEquals("7:00 PM-9:00 PM", text(detail, R.id.cal_detail_tv_timmings));

		detail.findViewById(R.id.cal_detail_btn_add_cal).performClick();
		// getNextStartedActivity hands back the intent the button started and removes it from the
		// shadow's queue.
		Intent insert = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		// Meeting's date at 19:00:00 local time, the 7:00 PM start shown above; milliseconds are
		// cleared next because getInstance kept the current ones.
		meeting.set(meeting.get(Calendar.YEAR), meeting.get(Calendar.MONTH), meeting.get(Calendar.DAY_OF_MONTH), 19, 0, 0);
		meeting.set(Calendar.MILLISECOND, 0);
		assertEquals(meeting.getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		// End is two hours later, 2 × 3,600,000 = 7,200,000 ms, i.e. 9:00 PM; the 0 default makes
		// a missing extra fail.
		assertEquals(meeting.getTimeInMillis() + 2 * 3600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Town Hall Meeting", insert.getStringExtra(CalendarContract.Events.TITLE));
	}

	/**
	 * Every record gets the title event plus its id, the times 9:00 am to 5:00 pm and blank
	 * strings elsewhere; only id, parent id, rule, dates and length vary.
	 */
	private static CalendarEvent record(String id, String pid, String rec, String start, String end, String length) {
		CalendarEvent e = new CalendarEvent();
		e.setEvent_id(id);
		e.setEvent_pid(pid);
		e.setRec_type(rec);
		e.setStartdate(start);
		e.setEnddate(end);
		e.setEvent_length(length);
		e.setTitle("event " + id);
		e.setStarttime("9:00 am");
		e.setEndtime("5:00 pm");
		e.setMenu_id("");
		e.setDescription("");
		e.setVenue("");
		e.setLatitude("");
		e.setLongitude("");
		return e;
	}

	@Test
	public void repeatingEventsExpandByTheirRuleUpToTheirEndWithoutCancelledDays() {
		// Noon on 3 January 2025, local time; its epoch seconds become record 2's length, and
		// record 2, whose parent id is 1, removes that day from event 1.
		Calendar cancelledDay = Calendar.getInstance();
		cancelledDay.set(2025, Calendar.JANUARY, 3, 12, 0, 0);
		EventIterator iterator = new EventIterator();
		iterator.startParsing(Arrays.asList(
				record("1", "0", "day_2___#3", "2025-01-01 09:00:00", "2025-12-31 17:00:00", "0"),
				record("2", "1", "none", "2025-01-03 09:00:00", "2025-01-03 17:00:00", String.valueOf(cancelledDay.getTimeInMillis() / 1000)),
				record("3", "0", "week_2___6#3", "2025-01-04 09:00:00", "2025-12-31 17:00:00", "0"),
				record("4", "0", "month_1_2_1_#3", "2025-01-01 09:00:00", "2025-12-31 17:00:00", "0"),
				record("5", "0", "year_1___#5", "2025-03-15 09:00:00", "2027-06-01 17:00:00", "0"),
				record("6", "0", "day_1___#10", "2025-02-10 09:00:00", "2025-02-11 17:00:00", "0"),
				record("7", "0", "", "2025-02-20 09:00:00", "2025-02-20 17:00:00", "0"),
				record("8", "0", "month_1___#3", "2025-01-31 09:00:00", "2025-12-31 17:00:00", "0"),
				record("9", "0", "week_1___1,3#3", "2025-01-06 09:00:00", "2025-12-31 17:00:00", "0"),
				record("10", "0", "week_2___#2", "2025-03-03 09:00:00", "2025-12-31 17:00:00", "0")));

		// LinkedHashMap keeps titles in the order first met, and each list keeps the iterator's
		// order of occurrences.
		Map<String, List<String>> dates = new LinkedHashMap<>();
		for (Event event : iterator.getEvents()) {
			dates.computeIfAbsent(event.getEvent_title(), t -> new ArrayList<>()).add(event.getEvent_startdate());
			assertEquals("9:00 am", event.getEvent_starttime());
		}
		// Event 1 alone would give 1, 3 and 5 January; record 2 drops the 3rd.
		assertEquals(Arrays.asList("01/01/2025", "01/05/2025"), dates.get("event 1"));
		// Saturdays two weeks apart from 4 January, three in all.
		assertEquals(Arrays.asList("01/04/2025", "01/18/2025", "02/01/2025"), dates.get("event 3"));
		// The first Tuesday of each month from January.
		assertEquals(Arrays.asList("01/07/2025", "02/04/2025", "03/04/2025"), dates.get("event 4"));
		// The end, 1 June 2027, stops the count of 5 after three years.
		assertEquals(Arrays.asList("03/15/2025", "03/15/2026", "03/15/2027"), dates.get("event 5"));
		// The end date, 11 February, stops a daily count of 10 after two days.
		assertEquals(Arrays.asList("02/10/2025", "02/11/2025"), dates.get("event 6"));
		assertEquals(Arrays.asList("02/20/2025"), dates.get("event 7"));
		// From the 31st, February falls back to its last day, and March returns to the 31st.
		assertEquals(Arrays.asList("01/31/2025", "02/28/2025", "03/31/2025"), dates.get("event 8"));
		// Mondays and Wednesdays from 6 January, three occurrences.
		assertEquals(Arrays.asList("01/06/2025", "01/08/2025", "01/13/2025"), dates.get("event 9"));
		// With no weekday in the rule, the start's Monday repeats every two weeks, twice.
		assertEquals(Arrays.asList("03/03/2025", "03/17/2025"), dates.get("event 10"));
		// Nine titles from ten records: record 2 yields no dates of its own.
		assertEquals(9, dates.size());

		// the month grid asks for a 1-based month and gets that month's events, its first and last day included
		List<String> february = new ArrayList<>();
		// 2 means February; the dates come back sorted across events, 1 and 28 February included.
		for (Event event : iterator.getEvent_of_month(2, 2025))
			february.add(event.getEvent_startdate());
		assertEquals(Arrays.asList("02/01/2025", "02/04/2025", "02/10/2025", "02/11/2025", "02/20/2025", "02/28/2025"), february);
	}
}
