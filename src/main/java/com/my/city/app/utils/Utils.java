package com.my.city.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server endpoints, the selected city and dashboard flags, and date helpers. Server dates are
 * "yyyy-MM-dd HH:mm:ss"; calendar event dates are "MM/dd/yyyy".
 */
public class Utils {

	/** Every endpoint is built from this one setting (system property "mycity.server"). */
	public static String	SERVER_URL			= System.getProperty("mycity.server", "http://127.0.0.1:8080/");
	public static String	NEW_BASE_API		= SERVER_URL + "new_base_api";
	public static String	GET_ALL_CITIES		= SERVER_URL + "get_all_cities";
	public static String	BOOKNUMBER_API		= SERVER_URL + "booknumber";
	public static String	RAI_API				= SERVER_URL + "rai";
	public static String	get_Reports			= SERVER_URL + "get_reports";
	public static String	GET_OPINIONS_API	= SERVER_URL + "get_opinions";
	public static String	GET_COMMENT_API		= SERVER_URL + "get_comments";
	public static String	ADD_COMMENT_API		= SERVER_URL + "add_comment";
	public static String	ADD_LIKE_API		= SERVER_URL + "add_like";
	public static String	SUBMIT_OPINION_API	= SERVER_URL + "submit_opinion";

	public static String	city_UDID			= "";

	public static boolean	isValet				= false;
	public static boolean	isValet_number		= false;
	public static boolean	showBottomTwo		= false;
	public static boolean	showCall_bt			= true;
	public static boolean	showMenu_bt			= true;
	public static boolean	showNewsFeed_info	= false;
	public static boolean	showWeather_info	= true;

	private static final String	SERVER_FORMAT	= "yyyy-MM-dd HH:mm:ss";
	private static final String	EVENT_FORMAT	= "MM/dd/yyyy";

	/** Parses text in the given pattern; null when it does not match. */
	private static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Today's weekday name, e.g. "Monday". */
	public static String getDay() {
		return format(new Date(), "EEEE");
	}

	/** Today's date, e.g. "Jan 05, 2024". */
	public static String getCurDate() {
		return format(new Date(), "MMM dd, yyyy");
	}

	/** Weekday name of a server date; "" when it cannot be parsed. */
	public static String getDay(String serverDate) {
		Date date = parse(serverDate, SERVER_FORMAT);
		return date == null ? "" : format(date, "EEEE");
	}

	/** "Monday,05 Jan 2024" for an event date: day name, a comma, then the date. */
	public static String parseDate1(String eventDate) {
		Date date = parse(eventDate, EVENT_FORMAT);
		return date == null ? eventDate + "," + eventDate : format(date, "EEEE,dd MMM yyyy");
	}

	/** Section header for an event date, e.g. "Monday, January 05, 2024". */
	public static String getHeaderFormat(String eventDate) {
		Date date = parse(eventDate, EVENT_FORMAT);
		return date == null ? eventDate : format(date, "EEEE, MMMM dd, yyyy");
	}

	/**
	 * Epoch milliseconds of an event date plus its free-text time ("10:30 am", "14:00"). A time
	 * that cannot be read gives the start of that day.
	 */
	public static long getMilli(String eventDate, String time) {
		String t = time == null ? "" : time.trim().toUpperCase(Locale.US);
		String[] patterns = { EVENT_FORMAT + " hh:mm a", EVENT_FORMAT + " hh:mma", EVENT_FORMAT + " HH:mm", EVENT_FORMAT + " hh a" };
		for (String pattern : patterns) {
			Date date = parse(eventDate + " " + t, pattern);
			if (date != null)
				return date.getTime();
		}
		Date day = parse(eventDate, EVENT_FORMAT);
		return day == null ? System.currentTimeMillis() : day.getTime();
	}

	/** Server date as "MM/dd/yyyy"; the text itself when it cannot be parsed. */
	public static String getOpinion_Dateformat(String serverDate) {
		Date date = parse(serverDate, SERVER_FORMAT);
		return date == null ? serverDate : format(date, EVENT_FORMAT);
	}

	/** {"Jan", "05", "2024"} for "01/05/2024". */
	public static String[] getFDate(String date) {
		return format(parse(date, EVENT_FORMAT), "MMM dd yyyy").split(" ");
	}

	/** Day and short month of a server date, e.g. "05 Jan". */
	public static String getOpinion_Hformat(String serverDate) {
		Date date = parse(serverDate, SERVER_FORMAT);
		return date == null ? serverDate : format(date, "dd MMM");
	}

	/** Milliseconds as a server date "yyyy-MM-dd HH:mm:ss". */
	public static String getMilli2OpinionFormat(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return format(calendar.getTime(), SERVER_FORMAT);
	}
}
