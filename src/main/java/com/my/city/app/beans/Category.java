/*
 * Carries one category between storage and the screens as plain text fields, with no validation or
 * parsing. Only the setters do any work: they map null to the empty string, so once every setter
 * has run, later reads need no null check.
 */
package com.my.city.app.beans;

/**
 * Category row (table category); category_id is cat_id, main_parent_id is menu_id. A field stays
 * null until its setter runs; every setter except setServer_id turns null into "".
 */
public class Category {
	private String id;
	/**
	 * A null passed to setServer_id is kept as null, so callers must null-check this getter even
	 * after all setters have run.
	 */
	private String server_id;
	private String category_id;
	private String category_name;
	private String category_image_url;
	private String category_display_type;
	/**
	 * Kept as text, so comparing two values directly orders "10" before "9". Numeric ordering
	 * needs parsing first, and "" from a null input will not parse as a number.
	 */
	private String category_sort_order;
	private String main_parent_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id == null ? "" : category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name == null ? "" : category_name;
	}

	public String getCategory_image_url() {
		return category_image_url;
	}

	public void setCategory_image_url(String category_image_url) {
		this.category_image_url = category_image_url == null ? "" : category_image_url;
	}

	public String getCategory_display_type() {
		return category_display_type;
	}

	public void setCategory_display_type(String category_display_type) {
		this.category_display_type = category_display_type == null ? "" : category_display_type;
	}

	public String getCategory_sort_order() {
		return category_sort_order;
	}

	public void setCategory_sort_order(String category_sort_order) {
		this.category_sort_order = category_sort_order == null ? "" : category_sort_order;
	}

	public String getMain_parent_id() {
		return main_parent_id;
	}

	public void setMain_parent_id(String main_parent_id) {
		this.main_parent_id = main_parent_id == null ? "" : main_parent_id;
	}
}
