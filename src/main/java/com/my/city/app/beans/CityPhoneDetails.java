/*
 * Pairs a display name with its number as text; the number is stored as given, with no formatting
 * or validation, so it can contain any characters.
 */
package com.my.city.app.beans;

/**
 * Named phone number from city_info.phones. Setters turn null into "".
 */
public class CityPhoneDetails {
	private String phone_name;
	private String phone_number;

	public String getPhone_name() {
		return phone_name;
	}

	public void setPhone_name(String phone_name) {
		this.phone_name = phone_name == null ? "" : phone_name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number == null ? "" : phone_number;
	}
}
