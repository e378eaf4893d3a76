/*
 * Holds one city entry as four text fields with no validation or parsing; any lookup by city_id
 * compares strings.
 */
package com.my.city.app.beans;

/**
 * Entry of the city list (GET_ALL_CITIES). Setters turn null into "".
 */
public class City {
	private String whitelabel_id;
	private String app_name;
	private String app_identifier;
	private String city_id;

	public void setWhitelabel_id(String whitelabel_id) {
		this.whitelabel_id = whitelabel_id == null ? "" : whitelabel_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name == null ? "" : app_name;
	}

	public void setApp_identifier(String app_identifier) {
		this.app_identifier = app_identifier == null ? "" : app_identifier;
	}

	public String getCity_id() {
		return city_id;
	}

	/**
	 * A null city_id becomes "", so code matching on it sees an empty id rather than null.
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id == null ? "" : city_id;
	}
}
