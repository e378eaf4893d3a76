/*
 * Carries one business record between the database layer and the screens, with one String field
 * per column and a getter and setter for each. Nothing is validated or converted: numbers, flags,
 * coordinates and opening hours all stay as text exactly as given, so any parsing is left to
 * whoever reads them. Once a setter has run, callers can call length() on that field without a
 * null check, except on server_id.
 */
package com.my.city.app.beans;

/**
 * Business row (table business) as raw strings. business_parent_id is the category_id column. A
 * field stays null until its setter runs; every setter except setServer_id turns null into "".
 */
public class Business {
	/**
	 * Local row id as text; setId(null) stores "", so after the setter has run a missing id and an
	 * empty id cannot be told apart.
	 */
	private String id;
	/**
	 * Kept separate from id; the two are never compared or combined inside this class.
	 */
	private String server_id;
	private String business_item_id;
	/**
	 * The column this field is filled from has a different name than the field, so queries and
	 * this bean must keep that mapping in step when either one changes.
	 */
	private String business_parent_id;
	private String business_menu_id;
	private String business_name;
	private String business_address;
	private String business_category_name;
	private String business_description;
	private String business_display_type;
	private String business_email;
	/**
	 * Both flags are plain text, and callers compare the stored string themselves; an unset flag
	 * reads back as null, while a flag set from null reads back as "".
	 */
	private String business_isFeatured;
	private String business_isNew;
	/**
	 * The deal and its description are independent fields; setting one never clears or fills the
	 * other.
	 */
	private String business_local_deal;
	private String business_local_deal_description;
	/**
	 * The summary hours sit beside the seven per-day fields below, and this class keeps them
	 * unrelated, so changing one never updates the others.
	 */
	private String business_open_hours;
	/**
	 * One field per weekday, Sunday first; each holds its text as given, with no format check.
	 */
	private String business_hours_sun;
	private String business_hours_mon;
	private String business_hours_tue;
	private String business_hours_wed;
	private String business_hours_thu;
	private String business_hours_fri;
	private String business_hours_sat;
	/**
	 * The phone number is kept as entered, with no stripping of spaces or symbols.
	 */
	private String business_phone;
	private String business_sub_category;
	private String business_thumb;
	private String business_website;
	/**
	 * Coordinates are text: Double.parseDouble throws NumberFormatException on the "" that a null
	 * argument turns into, so readers must check for empty text before parsing.
	 */
	private String business_latitude;
	private String business_longitude;
	/**
	 * The custom URL fields below describe one link and its options, all as text; none is checked
	 * against the others, so a button title can be set while the URL is still empty.
	 */
	private String business_custom_url;
	private String business_custom_url_button_title;
	private String business_custom_url_device_id_needed;
	private String business_custom_url_navigation_type;
	private String business_custom_url_open_external;

	/**
	 * Getters return the field exactly as stored, with no default, so each one returns null until
	 * its setter has run.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Every setter except setServer_id follows this pattern: a null argument is stored as "", and
	 * any other value, including "", is kept unchanged.
	 */
	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	/**
	 * There is no null check here, so getServer_id returns null if null was passed in; a caller
	 * that calls equals or length on the result must test for null first.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getBusiness_item_id() {
		return business_item_id;
	}

	public void setBusiness_item_id(String business_item_id) {
		this.business_item_id = business_item_id == null ? "" : business_item_id;
	}

	public String getBusiness_parent_id() {
		return business_parent_id;
	}

	public void setBusiness_parent_id(String business_parent_id) {
		this.business_parent_id = business_parent_id == null ? "" : business_parent_id;
	}

	public String getBusiness_menu_id() {
		return business_menu_id;
	}

	public void setBusiness_menu_id(String business_menu_id) {
		this.business_menu_id = business_menu_id == null ? "" : business_menu_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name == null ? "" : business_name;
	}

	public String getBusiness_address() {
		return business_address;
	}

	public void setBusiness_address(String business_address) {
		this.business_address = business_address == null ? "" : business_address;
	}

	public String getBusiness_category_name() {
		return business_category_name;
	}

	public void setBusiness_category_name(String business_category_name) {
		this.business_category_name = business_category_name == null ? "" : business_category_name;
	}

	public String getBusiness_description() {
		return business_description;
	}

	public void setBusiness_description(String business_description) {
		this.business_description = business_description == null ? "" : business_description;
	}

	public String getBusiness_display_type() {
		return business_display_type;
	}

	public void setBusiness_display_type(String business_display_type) {
		this.business_display_type = business_display_type == null ? "" : business_display_type;
	}

	public String getBusiness_email() {
		return business_email;
	}

	public void setBusiness_email(String business_email) {
		this.business_email = business_email == null ? "" : business_email;
	}

	public String getBusiness_isFeatured() {
		return business_isFeatured;
	}

	public void setBusiness_isFeatured(String business_isFeatured) {
		this.business_isFeatured = business_isFeatured == null ? "" : business_isFeatured;
	}

	public String getBusiness_isNew() {
		return business_isNew;
	}

	public void setBusiness_isNew(String business_isNew) {
		this.business_isNew = business_isNew == null ? "" : business_isNew;
	}

	public String getBusiness_local_deal() {
		return business_local_deal;
	}

	public void setBusiness_local_deal(String business_local_deal) {
		this.business_local_deal = business_local_deal == null ? "" : business_local_deal;
	}

	public String getBusiness_local_deal_description() {
		return business_local_deal_description;
	}

	public void setBusiness_local_deal_description(String business_local_deal_description) {
		this.business_local_deal_description = business_local_deal_description == null ? "" : business_local_deal_description;
	}

	public String getBusiness_open_hours() {
		return business_open_hours;
	}

	public void setBusiness_open_hours(String business_open_hours) {
		this.business_open_hours = business_open_hours == null ? "" : business_open_hours;
	}

	public String getBusiness_hours_sun() {
		return business_hours_sun;
	}

	public void setBusiness_hours_sun(String business_hours_sun) {
		this.business_hours_sun = business_hours_sun == null ? "" : business_hours_sun;
	}

	public String getBusiness_hours_mon() {
		return business_hours_mon;
	}

	public void setBusiness_hours_mon(String business_hours_mon) {
		this.business_hours_mon = business_hours_mon == null ? "" : business_hours_mon;
	}

	public String getBusiness_hours_tue() {
		return business_hours_tue;
	}

	public void setBusiness_hours_tue(String business_hours_tue) {
		this.business_hours_tue = business_hours_tue == null ? "" : business_hours_tue;
	}

	public String getBusiness_hours_wed() {
		return business_hours_wed;
	}

	public void setBusiness_hours_wed(String business_hours_wed) {
		this.business_hours_wed = business_hours_wed == null ? "" : business_hours_wed;
	}

	public String getBusiness_hours_thu() {
		return business_hours_thu;
	}

	public void setBusiness_hours_thu(String business_hours_thu) {
		this.business_hours_thu = business_hours_thu == null ? "" : business_hours_thu;
	}

	public String getBusiness_hours_fri() {
		return business_hours_fri;
	}

	public void setBusiness_hours_fri(String business_hours_fri) {
		this.business_hours_fri = business_hours_fri == null ? "" : business_hours_fri;
	}

	public String getBusiness_hours_sat() {
		return business_hours_sat;
	}

	public void setBusiness_hours_sat(String business_hours_sat) {
		this.business_hours_sat = business_hours_sat == null ? "" : business_hours_sat;
	}

	public String getBusiness_phone() {
		return business_phone;
	}

	public void setBusiness_phone(String business_phone) {
		this.business_phone = business_phone == null ? "" : business_phone;
	}

	public String getBusiness_sub_category() {
		return business_sub_category;
	}

	public void setBusiness_sub_category(String business_sub_category) {
		this.business_sub_category = business_sub_category == null ? "" : business_sub_category;
	}

	public String getBusiness_thumb() {
		return business_thumb;
	}

	public void setBusiness_thumb(String business_thumb) {
		this.business_thumb = business_thumb == null ? "" : business_thumb;
	}

	public String getBusiness_website() {
		return business_website;
	}

	public void setBusiness_website(String business_website) {
		this.business_website = business_website == null ? "" : business_website;
	}

	public String getBusiness_latitude() {
		return business_latitude;
	}

	/**
	 * Accepts any text; a value that does not parse as a number is stored anyway and fails only
	 * when a reader converts it.
	 */
	public void setBusiness_latitude(String business_latitude) {
		this.business_latitude = business_latitude == null ? "" : business_latitude;
	}

	public String getBusiness_longitude() {
		return business_longitude;
	}

	public void setBusiness_longitude(String business_longitude) {
		this.business_longitude = business_longitude == null ? "" : business_longitude;
	}

	public String getBusiness_custom_url() {
		return business_custom_url;
	}

	public void setBusiness_custom_url(String business_custom_url) {
		this.business_custom_url = business_custom_url == null ? "" : business_custom_url;
	}

	public String getBusiness_custom_url_button_title() {
		return business_custom_url_button_title;
	}

	public void setBusiness_custom_url_button_title(String business_custom_url_button_title) {
		this.business_custom_url_button_title = business_custom_url_button_title == null ? "" : business_custom_url_button_title;
	}

	public String getBusiness_custom_url_device_id_needed() {
		return business_custom_url_device_id_needed;
	}

	public void setBusiness_custom_url_device_id_needed(String business_custom_url_device_id_needed) {
		this.business_custom_url_device_id_needed = business_custom_url_device_id_needed == null ? "" : business_custom_url_device_id_needed;
	}

	public String getBusiness_custom_url_navigation_type() {
		return business_custom_url_navigation_type;
	}

	public void setBusiness_custom_url_navigation_type(String business_custom_url_navigation_type) {
		this.business_custom_url_navigation_type = business_custom_url_navigation_type == null ? "" : business_custom_url_navigation_type;
	}

	public String getBusiness_custom_url_open_external() {
		return business_custom_url_open_external;
	}

	/**
	 * The last custom URL option; like the rest of that group it is stored as text, so the reader
	 * decides what each value means.
	 */
	public void setBusiness_custom_url_open_external(String business_custom_url_open_external) {
		this.business_custom_url_open_external = business_custom_url_open_external == null ? "" : business_custom_url_open_external;
	}
}
