/*
 * Holds one news item as text fields, filled through its setters and read through its getters.
 * Besides the null handling, it adds only a shallow clone: clone returns a new News that shares
 * the same String references. That is enough here because every field is an immutable String.
 */
package com.my.city.app.beans;

/**
 * News row (table news); news_image and news_thumb_image are comma-separated URL lists. A field
 * stays null until its setter runs; every setter except setServer_id turns null into "".
 */
public class News implements Cloneable {
	/** Public (unlike Event.clone) so other packages can copy a News. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field into a new News. Since the class implements Cloneable,
		// this does not throw, though the signature still declares CloneNotSupportedException for
		// callers.
		return super.clone();
	}

	private String id;
	/**
	 * Callers must null-check this value even after setServer_id has run.
	 */
	private String server_id;
	private String news_id;
	private String news_parent_id;
	private String news_menu_id;
	private String news_title;
	private String news_description;
	private String news_date;
	/**
	 * Split on commas to get each URL, so "a,b" yields two entries. An empty value from a null
	 * input splits into one empty string rather than zero entries, so callers must skip blanks.
	 */
	private String news_image;
	/**
	 * Same comma-separated form as news_image; "t1,t2" yields two thumbnail URLs.
	 */
	private String news_thumb_image;
	/**
	 * Kept as text, so whatever flag value it carries must be compared as a string, not as a
	 * boolean.
	 */
	private String news_showImage;
	private String news_category;
	private String news_category_order;
	private String news_display_type;
	/**
	 * news_sort_order and sort_order are separate fields; setting one does not change the other.
	 */
	private String news_sort_order;
	private String sort_order;
	private String news_type;
	/**
	 * After a null input this holds "", so an emptiness check, not a null check, tells whether a
	 * link is present.
	 */
	private String news_youtube_url;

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

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id == null ? "" : news_id;
	}

	public String getNews_parent_id() {
		return news_parent_id;
	}

	public void setNews_parent_id(String news_parent_id) {
		this.news_parent_id = news_parent_id == null ? "" : news_parent_id;
	}

	public String getNews_menu_id() {
		return news_menu_id;
	}

	public void setNews_menu_id(String news_menu_id) {
		this.news_menu_id = news_menu_id == null ? "" : news_menu_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title == null ? "" : news_title;
	}

	public String getNews_description() {
		return news_description;
	}

	public void setNews_description(String news_description) {
		this.news_description = news_description == null ? "" : news_description;
	}

	public String getNews_date() {
		return news_date;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date == null ? "" : news_date;
	}

	public String getNews_image() {
		return news_image;
	}

	public void setNews_image(String news_image) {
		this.news_image = news_image == null ? "" : news_image;
	}

	public String getNews_thumb_image() {
		return news_thumb_image;
	}

	public void setNews_thumb_image(String news_thumb_image) {
		this.news_thumb_image = news_thumb_image == null ? "" : news_thumb_image;
	}

	public String getNews_showImage() {
		return news_showImage;
	}

	public void setNews_showImage(String news_showImage) {
		this.news_showImage = news_showImage == null ? "" : news_showImage;
	}

	public String getNews_category() {
		return news_category;
	}

	public void setNews_category(String news_category) {
		this.news_category = news_category == null ? "" : news_category;
	}

	public String getNews_category_order() {
		return news_category_order;
	}

	public void setNews_category_order(String news_category_order) {
		this.news_category_order = news_category_order == null ? "" : news_category_order;
	}

	public String getNews_display_type() {
		return news_display_type;
	}

	public void setNews_display_type(String news_display_type) {
		this.news_display_type = news_display_type == null ? "" : news_display_type;
	}

	public String getNews_sort_order() {
		return news_sort_order;
	}

	public void setNews_sort_order(String news_sort_order) {
		this.news_sort_order = news_sort_order == null ? "" : news_sort_order;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order == null ? "" : sort_order;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type == null ? "" : news_type;
	}

	public String getNews_youtube_url() {
		return news_youtube_url;
	}

	public void setNews_youtube_url(String news_youtube_url) {
		this.news_youtube_url = news_youtube_url == null ? "" : news_youtube_url;
	}
}
