/*
 * Carries one calendar row from the database to the code that lists and expands events, with one
 * String per column. Dates, times, the recurrence type, the event length and the coordinates all
 * stay as text exactly as given. Any date arithmetic or number parsing therefore happens in the
 * code that reads them.
 */
package com.my.city.app.beans;

/**
 * Raw CALENDAR row, expanded into Event occurrences by EventIterator. A field stays null until its
 * setter runs; every setter except setServer_id turns null into "".
 */
public class CalendarEvent {
	private String id;
	private String server_id;
	private String event_id;
	private String event_pid;
	private String menu_id;
	private String calendar_type;
	private String title;
	private String description;
	private String venue;
	private String address;
	private String image;
	/**
	 * Start and end date and time are four separate strings; nothing here joins them or checks
	 * that the end comes after the start.
	 */
	private String startdate;
	private String enddate;
	private String starttime;
	private String endtime;
	/**
	 * The recurrence type, the length and the iteration end date are stored without parsing, so
	 * each can hold "" wherever null was passed in.
	 */
	private String rec_type;
	private String event_length;
	private String iteration_enddate;
	/**
	 * Coordinates are text; Double.parseDouble throws on "", so readers must test for empty text
	 * before parsing.
	 */
	private String latitude;
	private String longitude;
	private String cityhash_id;
	private String addedon;
	private String updatedon;

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	/**
	 * Keeps null as given, so server_id can still be null after a full copy from a row, while
	 * every other field that was set holds at least "".
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id == null ? "" : event_id;
	}

	public String getEvent_pid() {
		return event_pid;
	}

	public void setEvent_pid(String event_pid) {
		this.event_pid = event_pid == null ? "" : event_pid;
	}

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id == null ? "" : menu_id;
	}

	public void setCalendar_type(String calendar_type) {
		this.calendar_type = calendar_type == null ? "" : calendar_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue == null ? "" : venue;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
	}

	/**
	 * Returned exactly as stored; this class fixes no date format, so the parser on the reading
	 * side decides which pattern it expects.
	 */
	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate == null ? "" : startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate == null ? "" : enddate;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime == null ? "" : starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime == null ? "" : endtime;
	}

	public String getRec_type() {
		return rec_type;
	}

	public void setRec_type(String rec_type) {
		this.rec_type = rec_type == null ? "" : rec_type;
	}

	/**
	 * Text, not a number; reading it as a length needs an explicit parse, which throws
	 * NumberFormatException on "".
	 */
	public String getEvent_length() {
		return event_length;
	}

	public void setEvent_length(String event_length) {
		this.event_length = event_length == null ? "" : event_length;
	}

	public void setIteration_enddate(String iteration_enddate) {
		this.iteration_enddate = iteration_enddate == null ? "" : iteration_enddate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude == null ? "" : latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude == null ? "" : longitude;
	}

	public void setCityhash_id(String cityhash_id) {
		this.cityhash_id = cityhash_id == null ? "" : cityhash_id;
	}

	public void setAddedon(String addedon) {
		this.addedon = addedon == null ? "" : addedon;
	}

	public void setUpdatedon(String updatedon) {
		this.updatedon = updatedon == null ? "" : updatedon;
	}
}
