/*
 * Expands calendar records into one Event per occurrence date and keeps them in an in-memory list
 * for month and date queries. startParsing reads each record's rec_type rule, caps its occurrence
 * count and hands it to the day, week, month or year expander, all of which append through the
 * private addEvent; deleteRecords then drops the dates that exception records cancel. Entries keep
 * dates as MM/dd/yyyy strings, which sortEvents, getEvent_of_month and getEvent_AfterDate parse
 * back. The list grows across startParsing calls until clearAllEvents, and the occurrence field
 * carries the current record's cap from startParsing into the expanders.
 */
package com.my.city.app.parser;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventIterator {
	/**
	 * The live list that getEvents returns and every query reads.
	 */
	private List<Event> events;
	/**
	 * Iteration cap for the record being expanded; -1 means no count was given. Set only in
	 * startParsing and read by the populate methods.
	 */
	private int occurrence = -1;

	public EventIterator() {
		events = new ArrayList<Event>();
	}

	public void startParsing(List<CalendarEvent> calendarEvents) {
		if (calendarEvents != null && calendarEvents.size() > 0) {
			int calCount = calendarEvents.size();
			for (int i = 0; i < calCount; i++) {
				CalendarEvent calendarEvent = calendarEvents.get(i);
				String startDate = calendarEvent.getStartdate();
				String endDate = calendarEvent.getEnddate();
				String event_pid = calendarEvent.getEvent_pid().toString();

				String days = "";
				String daysRepeat = "";

				// rec_type has the form rule#count, where the rule is underscore-separated: type,
				// interval, then type-specific fields, as in week_2___1,3#10.
				String mainFormat = calendarEvent.getRec_type().toString();

				// Records with a non-zero parent id, or with no recurrence rule, are not expanded.
				if ((event_pid.length() != 0 && !event_pid
						.equalsIgnoreCase("0"))
						|| mainFormat.trim().equalsIgnoreCase("")
						|| mainFormat.trim().equalsIgnoreCase("none")
						|| mainFormat.trim().equalsIgnoreCase("null")) {
					// Of those, only a record whose rec_type is exactly empty becomes a single
					// entry, typed none, from its own start to end date; a whitespace-only, none
					// or null rule, or any rule on a non-zero-pid record, adds nothing.
					if (mainFormat.length() == 0
							&& (event_pid.length() == 0 || event_pid.length() != 0)) {
						addEvent(calendarEvent,
								getDateString(getCalendar(startDate)),
								getDateString(getCalendar(endDate)), "none");
					}
				} else {

					String[] formatParts = mainFormat.trim().split("#");

					// The -1 limit keeps trailing empty fields, so week_1___ still has five fields
					// and values[4] is an empty weekday list rather than out of range.
					String[] values = formatParts[0].split("_", -1);

					String type = values[0];
					String typeRepeat = values[1];

					// occurrence is shared across records, so it must be reset here before each
					// recurring record is read.
					occurrence = -1;

					if (type.equalsIgnoreCase("day")) {

						if (formatParts != null && formatParts.length > 1) {
							String occ = formatParts[1];
							try {
								occurrence = Integer.parseInt(occ);
							} catch (NumberFormatException e) {
							}
						}

						// A missing or unparsable count stays -1 and becomes the cap. The caps are
						// 200 for day, 100 for week, 12 for month and 10 for year.
						checkOccurrence(200);

						populateEvent_byDay(calendarEvent, startDate, endDate,
								typeRepeat, days, daysRepeat);

					} else if (type.equalsIgnoreCase("week")) {

						if (formatParts != null && formatParts.length > 1) {
							String occ = formatParts[1];
							try {
								occurrence = Integer.parseInt(occ);
							} catch (NumberFormatException e) {
							}
						}
						checkOccurrence(100);
						// Comma-separated weekdays counted from 0 for Sunday, since the expander
						// adds 1 to match Calendar.DAY_OF_WEEK.
						days = values[4];

						populateEvent_byWeek(calendarEvent, startDate, endDate,
								typeRepeat, days, daysRepeat);

					} else if (type.equalsIgnoreCase("month")) {

						if (formatParts != null && formatParts.length > 1) {
							String occ = formatParts[1];
							try {
								occurrence = Integer.parseInt(occ);
							} catch (NumberFormatException e) {
							}
						}
						checkOccurrence(12);
						// For month rules the third field is a weekday and the fourth is the
						// 1-based index of that weekday within the month.
						days = values[2];
						daysRepeat = values[3];

						populateEvent_byMonth(calendarEvent, startDate,
								endDate, typeRepeat, days, daysRepeat);

					} else if (type.equalsIgnoreCase("year")) {
						if (formatParts.length > 1) {
							try {
								occurrence = Integer.parseInt(formatParts[1]);
							} catch (NumberFormatException e) {
							}
						}
						checkOccurrence(10);
						populateEvent_byYear(calendarEvent, startDate, endDate,
								typeRepeat, days, daysRepeat);
					} else {
						// unknown recurrence type stops parsing
						break;
					}
				}
			}
		}

		if (calendarEvents != null && calendarEvents.size() > 0)// Remove
																// occurrences
																// cancelled by
																// exception
																// records
		{
			// Runs even when an unknown type ended the loop early, and scans every stored entry,
			// including ones from earlier calls.
			deleteRecords(calendarEvents);
		}
	}

	/**
	 * An exception record names the series in event_pid and the cancelled date in event_length, in
	 * seconds since the epoch.
	 */
	private void deleteRecords(List<CalendarEvent> calendarEvents) {
		List<Event> deleteRecords = new ArrayList<Event>();
		for (CalendarEvent event : calendarEvents) {
			long pid;
			String event_pid = event.getEvent_pid().toString().trim();
			// Appending 000 turns seconds into milliseconds: 1400000000 becomes 1400000000000.
			String eventLength = event.getEvent_length().toString().trim()
					+ "000";
			try {
				pid = Long.parseLong(event_pid);
			} catch (NumberFormatException e) {
				continue;
			}
			long eveLength;
			try {
				eveLength = Long.parseLong(eventLength);
			} catch (NumberFormatException e) {
				continue;
			}
			String lengthDate = getDateString(getCalendar(eveLength));
			// Records with a non-numeric pid or length were skipped above; a negative pid, a
			// non-positive length or a length that falls on 01/01/1970 locally is also ignored.
			if (event_pid.length() > 0 && pid >= 0
					&& eveLength > 0&& !lengthDate.equalsIgnoreCase("01/01/1970")) {
				// Matching compares the MM/dd/yyyy start string and the series id, ignoring case,
				// so every expanded entry of that series on that local date is removed.
				for (Event subEvent:getEvents()) {
					if (subEvent.getEvent_startdate().equalsIgnoreCase(
							lengthDate)
							&& subEvent.getEvent_id().equalsIgnoreCase(event_pid)) {
						deleteRecords.add(subEvent);
					}
				}

			}
		}
		// Removal waits until the scan ends because removing from getEvents() while iterating it
		// would throw ConcurrentModificationException.
		if (deleteRecords.size() > 0) {
			for (Event e : deleteRecords) {
				removeEvent(e);
			}
		}
	}

	/**
	 * A day rule with #500 becomes 200, and so does a missing count; 0 or a negative value other
	 * than -1 stays as is and makes the expander loop zero times.
	 */
	private void checkOccurrence(int occurrenceLimit) {
		if (occurrence == -1 || occurrence > occurrenceLimit) {
			occurrence = occurrenceLimit;
		}
	}

	private void populateEvent_byDay(CalendarEvent calendarEvent,
			String startDate, String endDate, String typeRepeat, String days,
			String daysRepeat) {

		Calendar startCalendar = getCalendar(startDate);
		Calendar endCalendar = getCalendar(endDate);

		int type_repeat;
		try {
			type_repeat = Integer.parseInt(typeRepeat);
		} catch (Exception e) {
			// An unparsable interval means the record adds no entries.
			return;
		}

		Calendar newStartCalendar;
		// Each date is offset from the start rather than from the previous date. With type_repeat
		// 2 and occurrence 3, the dates are the start, start+2 and start+4 days. Every entry takes
		// the series end date as its end date.
		for (int i = 0; i < occurrence; i++) {
			newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
			newStartCalendar.add(Calendar.DAY_OF_MONTH, i * type_repeat);

			// occurrence counts loop passes, not added entries, so a skipped date still uses one
			// of them.
			if (newStartCalendar.before(startCalendar))
				continue;
			if (newStartCalendar.compareTo(endCalendar) == 0
					|| newStartCalendar.before(endCalendar)) {
				addEvent(calendarEvent, getDateString(newStartCalendar),
						getDateString(endCalendar), "daily");

			} else // after user end date
			{
				// With a positive interval later offsets only move further past the end date, so
				// the loop stops at the first one.
				break;
			}
		}
	}

	private void populateEvent_byWeek(CalendarEvent calendarEvent,
			String startDate, String endDate, String typeRepeat, String days,
			String daysRepeat) {

		Calendar startCalendar = getCalendar(startDate);
		Calendar endCalendar = getCalendar(endDate);

		// An empty weekday list becomes zero entries so the fixed-interval branch runs;
		// String.split would return one empty string instead.
		String[] day = days.length() == 0 ? new String[0] : days.split(",");

		int type_repeat;
		try {
			type_repeat = Integer.parseInt(typeRepeat);
		} catch (Exception e) {
			return;
		}

		Calendar newStartCalendar;
		if (day != null && day.length > 0) {

			int j = 0;
			// i counts week periods and j counts added entries; both stop at occurrence. Start on
			// a Wednesday with weekdays 1,3, interval 1 and occurrence 3: the first Monday falls
			// before the start and is skipped, giving that Wednesday, the next Monday and the next
			// Wednesday.
			for (int i = 0; i < occurrence && j < occurrence; i++)// first loop according to
												// user's selection
			{

				for (int d = 0; d < day.length; d++) {
					newStartCalendar = getCalendar(startCalendar
							.getTimeInMillis());
					// Setting DAY_OF_WEEK moves within the start's calendar week, as the locale's
					// first weekday defines it, and keeps the start's time of day. A non-numeric
					// weekday throws NumberFormatException out of startParsing.
					newStartCalendar.set(Calendar.DAY_OF_WEEK,
							Integer.parseInt(day[d]) + 1);
					// Adding WEEK_OF_MONTH shifts by i*type_repeat whole weeks and rolls over
					// month ends.
					newStartCalendar.add(Calendar.WEEK_OF_MONTH, i
							* type_repeat);

					if (newStartCalendar.before(startCalendar)) {
						continue;
					}

					if (newStartCalendar.compareTo(endCalendar) == 0
							|| newStartCalendar.before(endCalendar)) {
						addEvent(calendarEvent,
								getDateString(newStartCalendar),
								getDateString(endCalendar), "weekly");
						j = j + 1;
						if (j >= occurrence) {
							break;
						}

					} else
						// after user end date
					{
						// This leaves only the weekday loop; the outer loop goes on to the next
						// period.
						break;
					}
				}

			}

		} else// if days are not defined, repeat from the start date
		{
			// Without weekdays each entry is the start plus i*type_repeat weeks, so it falls on
			// the start's weekday.
			for (int i = 0; i < occurrence; i++) {
				newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
				newStartCalendar.add(Calendar.WEEK_OF_MONTH, i * type_repeat);

				if (newStartCalendar.before(startCalendar))
					continue;
				if (newStartCalendar.compareTo(endCalendar) == 0
						|| newStartCalendar.before(endCalendar)) {
					addEvent(calendarEvent, getDateString(newStartCalendar),
							getDateString(endCalendar), "weekly");

				} else // after user end date
				{
					break;
				}
			}
		}
	}

	private void populateEvent_byMonth(CalendarEvent calendarEvent,
			String startDate, String endDate, String typeRepeat, String days,
			String daysRepeat) {
		Calendar startCalendar = getCalendar(startDate);
		Calendar endCalendar = getCalendar(endDate);

		String[] day = days.length() == 0 ? new String[0] : days.split(",");

		int type_repeat;
		int dayRepeat;
		try {
			type_repeat = Integer.parseInt(typeRepeat);
			// dayRepeat is parsed only when weekdays are given; a zero interval returns before any
			// entry is added, since every pass would use the start month.
			dayRepeat = day.length == 0 ? 0 : Integer.parseInt(daysRepeat);
			if (type_repeat == 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		Calendar newStartCalendar;

		if (day != null && day.length > 0) {

			int j = 0;
			for (int i = 0; i < occurrence; i++)// first loop according to
												// user's selection
			{

				for (int d = 0; d < day.length; d++) {
					newStartCalendar = getCalendar(startCalendar
							.getTimeInMillis());
					// The start month shifted by i*type_repeat months, then its dayRepeat-th given
					// weekday: "month_1_2_1_" is the first Tuesday of every month.
					newStartCalendar.add(Calendar.MONTH, i * type_repeat);
					newStartCalendar.set(Calendar.DAY_OF_WEEK,
							Integer.parseInt(day[d]) + 1);
					// With DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH both set, the calendar resolves to
					// that nth weekday of the shifted month when it is next read.
					newStartCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, dayRepeat);

					// When that weekday comes before the start date, as in a start month whose
					// start is later in the month, the month is skipped but still counts toward
					// occurrence.
					if (newStartCalendar.before(startCalendar)) {
						continue;
					}

					if (newStartCalendar.compareTo(endCalendar) == 0
							|| newStartCalendar.before(endCalendar)) {
						addEvent(calendarEvent,
								getDateString(newStartCalendar),
								getDateString(endCalendar), "monthly");
						j = j + 1;
						if (j < occurrence) {
							break;
						}

					} else
						// after user end date
					{
						break;
					}
				}

			}

		} else {
			// Without weekdays each entry is the start shifted by i*type_repeat months; Calendar
			// clamps the day, so 31 January plus one month gives the last day of February.
			for (int i = 0; i < occurrence; i++) {
				newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
				newStartCalendar.add(Calendar.MONTH, i * type_repeat);

				if (newStartCalendar.before(startCalendar))
					continue;
				if (newStartCalendar.compareTo(endCalendar) == 0
						|| newStartCalendar.before(endCalendar)) {
					addEvent(calendarEvent, getDateString(newStartCalendar),
							getDateString(endCalendar), "monthly");

				} else // after user end date
				{
					break;
				}
			}
		}
	}

	private void populateEvent_byYear(CalendarEvent calendarEvent,
			String startDate, String endDate, String typeRepeat, String days,
			String daysRepeat) {
		Calendar startCalendar = getCalendar(startDate);
		Calendar endCalendar = getCalendar(endDate);

		int type_repeat;
		try {
			type_repeat = Integer.parseInt(typeRepeat);
		} catch (Exception e) {
			return;
		}

		// The start's date every type_repeat years, up to the series end date.
		for (int i = 0; i < occurrence; i++) {
			Calendar newStartCalendar = getCalendar(startCalendar.getTimeInMillis());
			// Calendar clamps a leap day, so 29 February plus one year gives 28 February.
			newStartCalendar.add(Calendar.YEAR, i * type_repeat);
			if (newStartCalendar.after(endCalendar))
				break;
			addEvent(calendarEvent, getDateString(newStartCalendar),
					getDateString(endCalendar), "yearly");
		}
	}

	/**
	 * The record's id, menu, times, text and location are copied, the local id, server id and
	 * timestamp are left empty, and every caller passes the record's end date rather than a
	 * per-occurrence end.
	 */
	private void addEvent(CalendarEvent calendarEvent, String startDate,
			String endDate, String iterativeType) {
		Event event = new Event();
		event.setId("");
		event.setServer_id("");
		event.setEvent_id(calendarEvent.getEvent_id());
		event.setMenuId(calendarEvent.getMenu_id());
		event.setEvent_startDate_timestamp("");
		event.setEvent_iterative_type(iterativeType);
		event.setEvent_description(calendarEvent.getDescription().toString());
		event.setEvent_enddate(endDate);
		event.setEvent_endtime(calendarEvent.getEndtime());
		event.setEvent_startdate(startDate);
		event.setEvent_starttime(calendarEvent.getStarttime());
		event.setEvent_title(calendarEvent.getTitle());
		event.setEvent_venue(calendarEvent.getVenue());
		event.setEvent_latitude(calendarEvent.getLatitude());
		event.setEvent_longitude(calendarEvent.getLongitude());
		addEvent(event);
	}

	/**
	 * Returns the live list, so changes to it change the stored entries.
	 */
	public List<Event> getEvents() {
		return events;
	}

	/**
	 * Sorts the given list in place and returns that same list. Start strings are parsed as
	 * MM/dd/yyyy, and one that fails to parse counts as the current time. Collections.sort is
	 * stable, so entries on the same date keep their order.
	 */
	public List<Event> sortEvents(List<Event> events) {

		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event lhs, Event rhs) {
				int returnVal = 0;

				if (getStoredDateCalendar(lhs.getEvent_startdate()).getTimeInMillis() < getStoredDateCalendar(
						rhs.getEvent_startdate()).getTimeInMillis()) {
					returnVal = -1;
				} else if (getStoredDateCalendar(lhs.getEvent_startdate())
						.getTimeInMillis() > getStoredDateCalendar(
						rhs.getEvent_startdate()).getTimeInMillis()) {
					returnVal = 1;
				} else if (getStoredDateCalendar(lhs.getEvent_startdate())
						.getTimeInMillis() == getStoredDateCalendar(
						rhs.getEvent_startdate()).getTimeInMillis()) {
					returnVal = 0;
				}
				return returnVal;

			}
		});
		return events;
	}

	/**
	 * Adds a single event to the list.
	 * 
	 * @param event
	 *            The event to add.
	 */
	public void addEvent(Event event) {
		events.add(event);
	}

	/**
	 * Removes all of the existing events.
	 */
	public void clearAllEvents() {
		events.clear();
	}

	/**
	 * Removes an event from the list.
	 * 
	 * @param event
	 *            The event to remove.
	 */
	public void removeEvent(Event event) {
		if (events.size() > 0) {
			// List.remove drops only the first element equal to event.
			events.remove(event);
		}

	}

	/**
	 * month is 1-based, as in getEvent_AfterDate. The bounds are the first and last day of that
	 * month at midnight, as getStoredDateCalendar reads the start dates.
	 */
	public List<Event> getEvent_of_month(int month, int year) {
		// Filtering a copy lets the loop iterate the stored list while removing and leaves the
		// stored list unchanged.
		List<Event> eventsTemp = new ArrayList<Event>(getEvents());

		Calendar firstDay = Calendar.getInstance();
		firstDay.clear();
		firstDay.set(Calendar.YEAR, year);
		firstDay.set(Calendar.MONTH, month - 1);
		firstDay.set(Calendar.DAY_OF_MONTH, 1);

		Calendar lastDay = Calendar.getInstance();
		lastDay.clear();
		lastDay.set(Calendar.YEAR, year);
		lastDay.set(Calendar.MONTH, month - 1);
		// getActualMaximum is read after year and month are set, so February 2024 ends on the
		// 29th.
		lastDay.set(Calendar.DAY_OF_MONTH,
				lastDay.getActualMaximum(Calendar.DATE));

		for (Event event : getEvents()) {
			Calendar calendar = getStoredDateCalendar(event.getEvent_startdate());
			if (calendar.compareTo(firstDay) == 0
					|| calendar.compareTo(lastDay) == 0) {

			} else if (calendar.after(firstDay) && calendar.before(lastDay)) {

			} else {
				eventsTemp.remove(event);
			}
		}

		return eventsTemp;
	}

	/*
	 * Returns all events after specified date
	 */
	public List<Event> getEvent_AfterDate(int date, int month, int year) {
		List<Event> eventsTemp = new ArrayList<Event>();

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.YEAR, year);
		startCalendar.set(Calendar.MONTH, month - 1);
		// startCalendar keeps the current time of day, so an entry on date-1 at midnight falls
		// before it and one on date falls after: the result is entries from the given date on. Day
		// 0 from date 1 rolls back, leniently, to the last day of the previous month.
		startCalendar.set(Calendar.DAY_OF_MONTH, date - 1);

		for (Event event : getEvents()) {
			Calendar calendar = getStoredDateCalendar(event.getEvent_startdate());
			// Equality holds only when the clock reads exactly midnight.
			if (calendar.compareTo(startCalendar) == 0) {
				eventsTemp.add(event);
			} else if (calendar.after(startCalendar)) {
				eventsTemp.add(event);
			}
		}

		return eventsTemp;
	}

	/**
	 * Parses server date-times in the default time zone; an unparsable string leaves the calendar
	 * at the current time instead of failing.
	 */
	private Calendar getCalendar(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			Date dt = sdf.parse(date);
			calendar.setTime(dt);
		} catch (ParseException e) {

		}
		return calendar;
	}

	/**
	 * Reads the stored MM/dd/yyyy form back at local midnight; on failure it also returns the
	 * current time.
	 */
	private Calendar getStoredDateCalendar(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendar = Calendar.getInstance();
		try {
			Date dt = sdf.parse(date);
			calendar.setTime(dt);
		} catch (ParseException e) {

		}
		return calendar;
	}

	private Calendar getCalendar(long millis) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;

	}

	private Calendar getCalendarUTC(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis / 1000);
		calendar.setTimeZone(calendar.getTimeZone());
		return calendar;
	}

	/**
	 * Entries keep dates in MM/dd/yyyy form, which is what getStoredDateCalendar and deleteRecords' string
	 * match expect.
	 */
	private String getDateString(Calendar calendar) {
		Date date = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		return sdf1.format(date);
	}

}
