/*
 * Holds one place listing as strings: ids, menu and category links, title, address parts, phone,
 * website, KML, opening hours, weekday and weekend hours, coordinates, a thumbnail, a display type
 * and two sort-order fields. Most setters turn null into an empty string; setServer_id stores null
 * as given. The weekday and weekend setters also remove each occurrence of the text "null". The
 * latitude and longitude setters treat exactly "0" as no coordinate and store "".
 */
package com.my.city.app.beans;

public class Places {
    private String id;
	private String place_menu_id;
	private String place_city;
	private String place_state;
	private String place_zip;
	private String place_description;
    private String place_category_id;
    /**
     * Kept as text, so comparing values as strings puts "10" before "2".
     */
    private String place_category_order;
    private String place_display_type;
    
	public String getServer_id() {
		return server_id;
	}

	/**
	 * The only setter in this class that keeps a null argument as null.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	private String server_id;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}
	public String getPlace_menu_id() {
		return place_menu_id;
	}

	public void setPlace_menu_id(String place_menu_id) {
		this.place_menu_id = place_menu_id == null ? "" : place_menu_id;
	}

	public String getPlace_city() {
		return place_city;
	}

	public void setPlace_city(String place_city) {
		this.place_city = place_city == null ? "" : place_city;
	}

	public String getPlace_state() {
		return place_state;
	}

	public void setPlace_state(String place_state) {
		this.place_state = place_state == null ? "" : place_state;
	}

	public String getPlace_zip() {
		return place_zip;
	}

	public void setPlace_zip(String place_zip) {
		this.place_zip = place_zip == null ? "" : place_zip;
	}

	public String getPlace_description() {
		return place_description;
	}

	public void setPlace_description(String place_description) {
		this.place_description = place_description == null ? "" : place_description;
	}

	public String getPlace_category_id() {
		return place_category_id;
	}

	public void setPlace_category_id(String place_category_id) {
		this.place_category_id = place_category_id == null ? "" : place_category_id;
	}

	public String getPlace_category_order() {
		return place_category_order;
	}

	public void setPlace_category_order(String place_category_order) {
		this.place_category_order = place_category_order == null ? "" : place_category_order;
	}

	public String getPlace_display_type() {
		return place_display_type;
	}

	public void setPlace_display_type(String place_display_type) {
		this.place_display_type = place_display_type == null ? "" : place_display_type;
	}

	private String place_id;
	private String place_title;
	private String place_address;
	private String place_phone;
	private String place_website;
	private String place_kml;
	private String place_openhours;
	private String place_weekDays;
	private String place_weekEnds;
	private String place_latitude;
	private String place_longitude;
	private String place_thumb;
	/**
	 * place_sort_order and sort_order are separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private String place_sort_order;
	
	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}
	private String sort_order;
	
	/**
	 * Getters return null until the matching setter has run; after any setter except setServer_id,
	 * they return a non-null string.
	 */
	public String getPlace_id() {
		return place_id;
	}
	
	public String getPlace_title() {
		return place_title;
	}
	
	public String getPlace_address() {
		return place_address;
	}
	
	public String getPlace_phone() {
		return place_phone;
	}
	
	public String getPlace_website() {
		return place_website;
	}
	public String getPlace_kml() {
		return place_kml;
	}
	
	public String getPlace_openhours() {
		return place_openhours;
	}
	
	public String getPlace_weekDays() {
		return place_weekDays;
	}
	
	public void setPlace_weekDays(String place_weekDays) {
		// replaceAll takes a regex, but "null" holds no special characters, so each literal
		// occurrence is removed. "Mon-Fri 9-5 null" becomes "Mon-Fri 9-5 " with the trailing space
		// kept, and a null argument gives "".
		this.place_weekDays = (place_weekDays != null) ? place_weekDays.replaceAll("null", "") : "";
	}
	
	public String getPlace_weekEnds() {
		return place_weekEnds;
	}
	
	public void setPlace_weekEnds(String place_weekEnds) {
		// Same rule as setPlace_weekDays: each "null" substring is removed, and a null argument
		// gives "".
		this.place_weekEnds = (place_weekEnds != null) ? place_weekEnds.replaceAll("null", "") : "";
	}
	
	public String getPlace_latitude() {
		return place_latitude;
	}
	
	public String getPlace_longitude() {
		return place_longitude;
	}
	
	public String getPlace_thumb() {
		return place_thumb;
	}
	public String getPlace_sort_order() {
		return place_sort_order;
	}
	
	public void setPlace_id(String place_id) {
		this.place_id = place_id == null ? "" : place_id;
	}
	
	public void setPlace_title(String place_title) {
		this.place_title = place_title == null ? "" : place_title;
	}
	
	public void setPlace_address(String place_address) {
		this.place_address = place_address == null ? "" : place_address;
	}
	
	public void setPlace_phone(String place_phone) {
		this.place_phone = place_phone == null ? "" : place_phone;	
	}
	
	public void setPlace_website(String place_website) {
		this.place_website = place_website == null ? "" : place_website;
	}
	
	public void setPlace_kml (String place_kml) {
		this.place_kml = place_kml == null ? "" : place_kml;
	}
	
	public void setPlace_openhours(String place_openhours) {
		this.place_openhours = place_openhours == null ? "" : place_openhours;
	}
	
	public void setPlace_latitude(String place_latitude) {
		// Only the exact text "0" counts as no coordinate; "0.0" or " 0" is stored as given. For
		// "0" and null alike the field becomes "", so an isEmpty() check covers both.
		this.place_latitude = (place_latitude == null || place_latitude.equalsIgnoreCase("0")) ? "" : place_latitude;
	}
	
	public void setPlace_longitude(String place_longitude) {
		// Same rule as setPlace_latitude: null or exactly "0" becomes "", and any other text is
		// kept.
		this.place_longitude = (place_longitude == null || place_longitude.equalsIgnoreCase("0")) ? "" : place_longitude;
	}
	
	public void setPlace_thumb(String place_thumb) {
		this.place_thumb = place_thumb == null ? "" : place_thumb;
	}
	public void setPlace_sort_order(String place_sort_order) {
		// A null argument becomes ""; sort_order is not touched.
		this.place_sort_order = place_sort_order == null ? "" : place_sort_order;
	}
}
