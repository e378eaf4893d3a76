/*
 * Holds one city hall record as plain strings, each written through its setter and read back
 * through the matching getter. Every setter except setServer_id turns null into an empty string,
 * so those getters never return null once the field has been set. No field has an initializer, so
 * a field that is never set stays null.
 */
package com.my.city.app.beans;

/**
 * City Hall Details
 */
public class CityHall {
    /**
     * A local id kept apart from server_id; setId maps null to an empty string.
     */
    private String id;
    /**
     * This is the only field whose setter stores null as given.
     */
    private String server_id;

    /**
     * All remaining fields are strings, including ids and orders, so callers must parse them
     * before any numeric use.
     */
    private String cityhall_name;
    private String cityhall_menu_id;
    private String cityhall_id;
    private String cityhall_title;
    private String cityhall_phone;
    private String cityhall_email;
    private String cityhall_website;
    private String cityhall_description;
    private String cityhall_thumb;
    private String cityhall_fb;
    private String cityhall_twitter;
    private String cityhall_linkedin;
    private String cityhall_insta;
    private String cityhall_html;
    private String cityhall_sort_order;
    private String cityhall_parent_id;
    private String cityhall_category_display_type;
    private String cityhall_category_order;
    private String sort_order;

    /**
     * Leaves every field null; callers fill the record one setter at a time.
     */
    public CityHall() {

    }


    public String getServer_id() {
        return server_id;
    }

    /**
     * Unlike every other setter here, this one passes null through, so getServer_id can return
     * null even after a set.
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCityhall_menu_id() {
        return this.cityhall_menu_id;
    }

    public void setCityhall_menu_id(String cityhall_menu_id) {
        // Null becomes empty: after setCityhall_menu_id(null), getCityhall_menu_id returns an
        // empty string rather than null.
        this.cityhall_menu_id = cityhall_menu_id == null ? "" : cityhall_menu_id;
    }

    public String getCityhall_id() {
        return this.cityhall_id;
    }

    public void setCityhall_id(String cityhall_id) {
        this.cityhall_id = cityhall_id == null ? "" : cityhall_id;
    }

    public String getCityhall_name() {
        return this.cityhall_name;
    }

    public void setCityhall_name(String cityhall_name) {
        this.cityhall_name = cityhall_name == null ? "" : cityhall_name;
    }

    public String getCityhall_title() {
        return this.cityhall_title;
    }

    public void setCityhall_title(String cityhall_title) {
        this.cityhall_title = cityhall_title == null ? "" : cityhall_title;
    }

    public String getCityhall_phone() {
        return this.cityhall_phone;
    }

    /**
     * Phone, email and website are stored as given text; nothing here checks their format.
     */
    public void setCityhall_phone(String cityhall_phone) {
        this.cityhall_phone = cityhall_phone == null ? "" : cityhall_phone;
    }

    public String getCityhall_email() {
        return this.cityhall_email;
    }

    public void setCityhall_email(String cityhall_email) {
        this.cityhall_email = cityhall_email == null ? "" : cityhall_email;
    }

    public String getCityhall_website() {
        return this.cityhall_website;
    }

    public void setCityhall_website(String cityhall_website) {
        this.cityhall_website = cityhall_website == null ? "" : cityhall_website;
    }

    public String getCityhall_description() {
        return this.cityhall_description;
    }

    public void setCityhall_description(String cityhall_description) {
        this.cityhall_description = cityhall_description == null ? "" : cityhall_description;
    }

    public String getCityhall_thumb() {
        return this.cityhall_thumb;
    }

    public void setCityhall_thumb(String cityhall_thumb) {
        this.cityhall_thumb = cityhall_thumb == null ? "" : cityhall_thumb;
    }

    public String getCityhall_fb() {
        return this.cityhall_fb;
    }

    public void setCityhall_fb(String cityhall_fb) {
        this.cityhall_fb = cityhall_fb == null ? "" : cityhall_fb;
    }

    public String getCityhall_twitter() {
        return this.cityhall_twitter;
    }

    public void setCityhall_twitter(String cityhall_twitter) {
        this.cityhall_twitter = cityhall_twitter == null ? "" : cityhall_twitter;
    }

    public String getCityhall_linkedin() {
        return this.cityhall_linkedin;
    }

    public void setCityhall_linkedin(String cityhall_linkedin) {
        this.cityhall_linkedin = cityhall_linkedin == null ? "" : cityhall_linkedin;
    }

    public String getCityhall_insta() {
        return this.cityhall_insta;
    }

    public void setCityhall_insta(String cityhall_insta) {
        this.cityhall_insta = cityhall_insta == null ? "" : cityhall_insta;
    }

    public String getCityhall_html() {
        return this.cityhall_html;
    }

    /**
     * The HTML content is kept as an unparsed string.
     */
    public void setCityhall_html(String cityhall_html) {
        this.cityhall_html = cityhall_html == null ? "" : cityhall_html;
    }

    public String getCityhall_sort_order() {
        return this.cityhall_sort_order;
    }

    /**
     * The sort order is stored as text, so comparing two values as strings puts "10" before "9".
     */
    public void setCityhall_sort_order(String cityhall_sort_order) {
        this.cityhall_sort_order = cityhall_sort_order == null ? "" : cityhall_sort_order;
    }

    public String getCityhall_parent_id() {
        return this.cityhall_parent_id;
    }

    public void setCityhall_parent_id(String cityhall_parent_id) {
        // Follows the same null-to-empty rule as the other setters.
        this.cityhall_parent_id = cityhall_parent_id == null ? "" : cityhall_parent_id;
    }

    public String getCityhall_category_display_type() {
        return this.cityhall_category_display_type;
    }

    public void setCityhall_category_display_type(String cityhall_category_display_type) {
        this.cityhall_category_display_type = cityhall_category_display_type == null ? "" : cityhall_category_display_type;
    }

    public String getCityhall_category_order() {
        return this.cityhall_category_order;
    }

    public void setCityhall_category_order(String cityhall_category_order) {
        this.cityhall_category_order = cityhall_category_order == null ? "" : cityhall_category_order;
    }

    public String getId() {
        return id;
    }

    /**
     * Maps null to empty, like every setter here except setServer_id.
     */
    public void setId(String id) {
        this.id = id == null ? "" : id;
    }


    public String getSort_order() {
        return sort_order;
    }

    /**
     * sort_order is a second ordering field, separate from cityhall_sort_order; the two are set
     * independently.
     */
    public void setSort_order(String sort_order) {
        this.sort_order = sort_order == null ? "" : sort_order;
    }

}
