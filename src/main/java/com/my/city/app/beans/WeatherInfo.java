/*
 * Holds one weather reading as display text (date, day, temperature, icon and humidity), with no
 * units or parsing applied.
 */
package com.my.city.app.beans;

/**
 * Weather shown on the home screens (config_city.weather_info). Setters turn null into "".
 */
public class WeatherInfo {
	private String date;
	private String day;
	/**
	 * Stored as text, so a value like "21" needs parsing before any unit conversion or comparison.
	 */
	private String temp;
	private String temp_icon;
	private String humidity;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date == null ? "" : date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day == null ? "" : day;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp == null ? "" : temp;
	}

	public String getTemp_icon() {
		return temp_icon;
	}

	public void setTemp_icon(String temp_icon) {
		this.temp_icon = temp_icon == null ? "" : temp_icon;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity == null ? "" : humidity;
	}
}
