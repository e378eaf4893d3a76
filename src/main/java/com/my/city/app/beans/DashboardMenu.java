/*
 * Holds one dashboard or side-menu item as plain strings: identifiers, type and subtype, display
 * settings, icons, colors and per-platform URLs. Seven setters map null to an empty string: the
 * four platform URL setters, setMenu_item_app_url, setDevice_id_needed and setRai_kml_url. All
 * other setters store the argument as given, so their getters can return null. Fields that read
 * like switches, such as show_alert and menu_item_displayOnDashboard, are also strings, and
 * nothing here converts them.
 */
package com.my.city.app.beans;

/**
 * Dashboard Menu Items
 */
public class DashboardMenu {

    /**
     * The detail, parent, sort order and details fields are reached through the lowercase
     * getmenu_item_ and setmenu_item_ accessors below.
     */
    private String menu_item_detail_id;
    private String menu_item_parent_id;
    private String menu_item_sort_order;
    private String menu_item_details;
    private String menu_item_name;
    /**
     * Per-platform URL fields, whose setters map null to an empty string.
     */
    private String android_url;
    private String android_app_url;
    private String server_id;
    /**
     * A local id kept alongside server_id; both setters store the value as given.
     */
    private String id;
    private String dashboard_type;
    private String sidemenu_icon;
    private String ios_url;
    private String ios_app_url;
    private String menu_item_id;
    private String menu_item_type;
    private String menu_item_subtype;
    private String menu_item_data;
    private String menu_item_icon;
    private String menu_item_bgcolor;
    private String menu_item_url;
    private String menu_item_app_url;
    /**
     * The web-view settings are stored as text; nothing here interprets them.
     */
    private String menu_webCatch;
    private String show_alert;
    private String menu_web_navigationType;
    private String menu_web_openExternalBrowser;
    private String menu_item_displayOnDashboard;
    private String menu_item_displayOnMenu;
    /**
     * The setters for this field and rai_kml_url map null to an empty string.
     */
    private String device_id_needed;
    private String rai_kml_url;
    private String menu_item_category_id;
    private String show_view_comments;
    private String show_post_comments;

    /**
     * Leaves every field null until its setter runs.
     */
    public DashboardMenu() {

    }


    public String getShow_post_comments() {
        return show_post_comments;
    }

    /**
     * Stores null as given, so getShow_post_comments can return null.
     */
    public void setShow_post_comments(String show_post_comments) {
        this.show_post_comments = show_post_comments;
    }

    public String getShow_view_comments() {
        return show_view_comments;
    }

    public void setShow_view_comments(String show_view_comments) {
        this.show_view_comments = show_view_comments;
    }

    public String getMenu_item_app_url() {
        return menu_item_app_url;
    }

    public void setMenu_item_app_url(String menu_item_app_url) {
        // Null becomes empty: after setMenu_item_app_url(null), getMenu_item_app_url returns an
        // empty string rather than null.
        this.menu_item_app_url = menu_item_app_url == null ? "" : menu_item_app_url;
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url == null ? "" : ios_url;
    }

    public String getIos_app_url() {
        return ios_app_url;
    }

    public void setIos_app_url(String ios_app_url) {
        this.ios_app_url = ios_app_url == null ? "" : ios_app_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url == null ? "" : android_url;
    }

    public String getAndroid_app_url() {
        return android_app_url;
    }

    public void setAndroid_app_url(String android_app_url) {
        this.android_app_url = android_app_url == null ? "" : android_app_url;
    }

    public String getMenu_item_bgcolor() {
        return menu_item_bgcolor;
    }

    public void setMenu_item_bgcolor(String menu_item_bgcolor) {
        // The color stays a raw string; it is not parsed here, and null passes through.
        this.menu_item_bgcolor = menu_item_bgcolor;
    }


    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    /**
     * These accessors start with lowercase menu_, unlike getMenu_item_url and the accessors next
     * to it.
     */
    public String getmenu_item_id() {
        return this.menu_item_id;
    }

    public void setmenu_item_id(String menu_item_id) {
        this.menu_item_id = menu_item_id;
    }

    public String getMenu_item_url() {
        return this.menu_item_url;
    }

    public void setMenu_item_url(String menu_item_url) {
        this.menu_item_url = menu_item_url;
    }

    public String getMenu_item_data() {
        return this.menu_item_data;
    }

    public void setMenu_item_data(String menu_item_data) {
        this.menu_item_data = menu_item_data;
    }

    public String getmenu_item_type() {
        return this.menu_item_type;
    }

    public void setmenu_item_type(String menu_item_type) {
        this.menu_item_type = menu_item_type;
    }

    public String getmenu_item_name() {
        return this.menu_item_name;
    }

    public void setmenu_item_name(String menu_item_name) {
        this.menu_item_name = menu_item_name;
    }

    public String getmenu_item_icon() {
        return this.menu_item_icon;
    }

    public void setmenu_item_icon(String menu_item_icon) {
        this.menu_item_icon = menu_item_icon;
    }

    public String getmenu_item_subtype() {
        return this.menu_item_subtype;
    }

    public void setmenu_item_subtype(String menu_item_subtype) {
        this.menu_item_subtype = menu_item_subtype;
    }

    public String getmenu_item_detail_id() {
        return this.menu_item_detail_id;
    }

    public void setmenu_item_detail_id(String menu_item_detail_id) {
        this.menu_item_detail_id = menu_item_detail_id;
    }

    public String getmenu_item_parent_id() {
        return this.menu_item_parent_id;
    }

    public void setmenu_item_parent_id(String menu_item_parent_id) {
        this.menu_item_parent_id = menu_item_parent_id;
    }

    /**
     * The sort order is text, so ordering by it as strings puts "10" before "9".
     */
    public String getmenu_item_sort_order() {
        return this.menu_item_sort_order;
    }

    public void setmenu_item_sort_order(String menu_item_sort_order) {
        this.menu_item_sort_order = menu_item_sort_order;
    }

    public String getmenu_item_details() {
        return this.menu_item_details;
    }

    public void setmenu_item_details(String menu_item_details) {
        this.menu_item_details = menu_item_details;
    }

    public String getMenu_item_category_id() {
        return menu_item_category_id;
    }

    public void setMenu_item_category_id(String menu_item_category_id) {
        this.menu_item_category_id = menu_item_category_id;
    }

    /**
     * The menu and dashboard display settings are separate strings, set independently.
     */
    public String getMenu_item_displayOnMenu() {
        return menu_item_displayOnMenu;
    }

    public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
        this.menu_item_displayOnMenu = menu_item_displayOnMenu;
    }

    public String getMenu_item_displayOnDashboard() {
        return menu_item_displayOnDashboard;
    }

    public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
        this.menu_item_displayOnDashboard = menu_item_displayOnDashboard;
    }

    public String getShow_alert() {
        return show_alert;
    }

    public void setShow_alert(String show_alert) {
        this.show_alert = show_alert;
    }

    public String getMenu_webCatch() {
        return menu_webCatch;
    }

    public void setMenu_webCatch(String menu_webCatch) {
        this.menu_webCatch = menu_webCatch;
    }

    public String getMenu_web_navigationType() {
        return menu_web_navigationType;
    }

    public void setMenu_web_navigationType(String menu_web_navigationType) {
        this.menu_web_navigationType = menu_web_navigationType;
    }


    public String getMenu_web_openExternalBrowser() {

        return menu_web_openExternalBrowser;
    }

    public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser) {
        this.menu_web_openExternalBrowser = menu_web_openExternalBrowser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDashboard_type() {
        return dashboard_type;
    }

    public void setDashboard_type(String dashboard_type) {
        this.dashboard_type = dashboard_type;
    }

    /**
     * The side-menu icon is kept separately from menu_item_icon.
     */
    public String getSidemenu_icon() {
        return sidemenu_icon;
    }

    public void setSidemenu_icon(String sidemenu_icon) {
        this.sidemenu_icon = sidemenu_icon;
    }

    public String getDevice_id_needed() {
        return device_id_needed;
    }

    public void setDevice_id_needed(String device_id_needed) {
        // Maps null to an empty string, unlike most setters in this class.
        this.device_id_needed = device_id_needed == null ? "" : device_id_needed;
    }

    public String getRai_kml_url() {
        return rai_kml_url;
    }

    public void setRai_kml_url(String rai_kml_url) {
        // Also maps null to an empty string, the last of the seven setters that do.
        this.rai_kml_url = rai_kml_url == null ? "" : rai_kml_url;
    }
}
