/*
 * Holds one sub-category row as strings: its own id and name, the parent links subCategory_cat_id
 * and menu_parent_id, and its display, sort and media settings. Apart from null mapping in the
 * setters it has no logic, so any relation between rows is resolved by whoever reads these values.
 */
package com.my.city.app.beans;

/**
 * Sub-category row (table subcategory); subCategory_id is cat_id, subCategory_cat_id is
 * category_id. A field stays null until its setter runs; every setter except setServer_id turns
 * null into "".
 */
public class SubCategory {
	private String id;
	/**
	 * Can remain null after setServer_id(null), so check it before use.
	 */
	private String server_id;
	private String subCategory_id;
	private String subCategory_name;
	/**
	 * Holds a category_id as text, so an equals comparison treats "7" and "07" as different ids.
	 */
	private String subCategory_cat_id;
	private String subCategory_display_type;
	/**
	 * Stored as text, so a string comparison puts "10" before "2"; parse it before sorting
	 * numerically.
	 */
	private String subCategory_sort_order;
	private String menu_parent_id;
	/**
	 * media_type and social_media_news are independent text values; neither setter checks the
	 * other.
	 */
	private String media_type;
	private String social_media_news;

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

	public String getSubCategory_id() {
		return subCategory_id;
	}

	public void setSubCategory_id(String subCategory_id) {
		this.subCategory_id = subCategory_id == null ? "" : subCategory_id;
	}

	public String getSubCategory_name() {
		return subCategory_name;
	}

	public void setSubCategory_name(String subCategory_name) {
		this.subCategory_name = subCategory_name == null ? "" : subCategory_name;
	}

	public String getSubCategory_cat_id() {
		return subCategory_cat_id;
	}

	public void setSubCategory_cat_id(String subCategory_cat_id) {
		this.subCategory_cat_id = subCategory_cat_id == null ? "" : subCategory_cat_id;
	}

	public String getSubCategory_display_type() {
		return subCategory_display_type;
	}

	public void setSubCategory_display_type(String subCategory_display_type) {
		this.subCategory_display_type = subCategory_display_type == null ? "" : subCategory_display_type;
	}

	public String getSubCategory_sort_order() {
		return subCategory_sort_order;
	}

	public void setSubCategory_sort_order(String subCategory_sort_order) {
		this.subCategory_sort_order = subCategory_sort_order == null ? "" : subCategory_sort_order;
	}

	public String getMenu_parent_id() {
		return menu_parent_id;
	}

	public void setMenu_parent_id(String menu_parent_id) {
		this.menu_parent_id = menu_parent_id == null ? "" : menu_parent_id;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type == null ? "" : media_type;
	}

	public String getSocial_media_news() {
		return social_media_news;
	}

	public void setSocial_media_news(String social_media_news) {
		this.social_media_news = social_media_news == null ? "" : social_media_news;
	}
}
