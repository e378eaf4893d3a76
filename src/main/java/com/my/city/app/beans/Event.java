/*
 * Holds one event record as strings: a menu id, server and local ids, a title, venue and
 * description, start and end dates and times, a start timestamp, a repeat type and coordinates.
 * Every setter except setServer_id turns a null argument into an empty string. Once a field has
 * gone through such a setter, its getter does not return null; a field never set stays null. clone
 * makes a field-by-field copy, and every field is a String, so reassigning a field on the copy
 * leaves the original unchanged.
 */
package com.my.city.app.beans;

public class Event implements Cloneable{
/**
 * The method stays protected, so callers must be in com.my.city.app.beans or a subclass.
 * super.clone does not throw here because the class implements Cloneable.
 */
@Override
	protected Object clone() throws CloneNotSupportedException 
    {
        return super.clone();
    }
	/**
	 * Read and written through getMenuId and setMenuId, not through the underscore-style names the
	 * other fields use.
	 */
	private String menu_id;
	public String getMenuId() {
		return menu_id;
	}
	public void setMenuId(String menuId) {
		this.menu_id = menuId == null ? "" : menuId;
	}
	private String server_id;
	private String id;
	private String event_id;
	private String event_title;
	/**
	 * Kept apart from event_startdate and event_starttime; nothing here derives it from them or
	 * checks it against them.
	 */
	private String event_startDate_timestamp;
	public String getEvent_startDate_timestamp() {
		return event_startDate_timestamp;
	}
	public void setEvent_startDate_timestamp(String event_startDate_timestamp) {
		this.event_startDate_timestamp = event_startDate_timestamp == null ? "" : event_startDate_timestamp;
	}
	private String event_venue;
	private String event_description;
	private String event_startdate;
	private String event_enddate;
	private String event_starttime;
	private String event_endtime;
	private String event_iterative_type;
	/**
	 * Coordinates are kept as text; a null argument becomes an empty string, so a caller parsing
	 * them as numbers must handle "".
	 */
	private String event_latitude;
	private String event_longitude;
	
	public String getServer_id() {
		return server_id;
	}
	/**
	 * Unlike every other setter here, this stores its argument as given, so getServer_id returns
	 * null after setServer_id(null).
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id == null ? "" : id;
	}
	public String getEvent_id() {
		return event_id;
	}
	public void setEvent_id(String event_id) {
		this.event_id = event_id == null ? "" : event_id;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title == null ? "" : event_title;
	}
	public String getEvent_venue() {
		return event_venue;
	}
	public void setEvent_venue(String event_venue) {
		this.event_venue = event_venue == null ? "" : event_venue;
	}
	public String getEvent_description() {
		return event_description;
	}
	public void setEvent_description(String event_description) {
		this.event_description = event_description == null ? "" : event_description;
	}
	public String getEvent_startdate() {
		return event_startdate;
	}
	public void setEvent_startdate(String event_startdate) {
		this.event_startdate = event_startdate == null ? "" : event_startdate;
	}
	public String getEvent_enddate() {
		return event_enddate;
	}
	public void setEvent_enddate(String event_enddate) {
		this.event_enddate = event_enddate == null ? "" : event_enddate;
	}
	public String getEvent_starttime() {
		return event_starttime;
	}
	public void setEvent_starttime(String event_starttime) {
		this.event_starttime = event_starttime == null ? "" : event_starttime;
	}
	public String getEvent_endtime() {
		return event_endtime;
	}
	public void setEvent_endtime(String event_endtime) {
		this.event_endtime = event_endtime == null ? "" : event_endtime;
	}
	public String getEvent_iterative_type() {
		return event_iterative_type;
	}
	public void setEvent_iterative_type(String event_iterative_type) {
		this.event_iterative_type = event_iterative_type == null ? "" : event_iterative_type;
	}
	public String getEvent_latitude() {
		return event_latitude;
	}
	public void setEvent_latitude(String event_latitude) {
		this.event_latitude = event_latitude == null ? "" : event_latitude;
	}
	public String getEvent_longitude() {
		return event_longitude;
	}
	public void setEvent_longitude(String event_longitude) {
		this.event_longitude = event_longitude == null ? "" : event_longitude;
	}
}
