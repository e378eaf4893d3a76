package com.my.city.app.beans;

import java.util.ArrayList;

/**
 * Section of the calendar list: a header name and the events under it.
 */
public class CalendarParent {
	private String name;
	private ArrayList<Event> events;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public ArrayList<Event> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}
}
