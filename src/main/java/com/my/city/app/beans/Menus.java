/*
 * Holds one menu entry as strings: ids, parent id and sort order, type and subtype, name, icons,
 * web and per-platform app URLs, dashboard and side-menu display values, web-view options, alert
 * and comment switches, and a KML URL. Most setters turn a null argument into an empty string, so
 * those getters return null only before the first set. setMenu_item_bgcolor, setServer_id,
 * setShow_post_comments and setShow_view_comments store null as given. The flag-like fields are
 * strings, not booleans, so callers compare text. The one non-string field, shortcutMenu_no, is
 * public and starts at -1.
 */
package com.my.city.app.beans;

public class Menus {
    
    /**
     * App link for the item, stored apart from menu_item_url; its setter turns null into "".
     */
    private String menu_item_app_url;
    public String getMenu_item_app_url() {
        return menu_item_app_url;
    }

    public void setMenu_item_app_url(String menu_item_app_url) {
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

    /**
     * Four per-platform links, two for iOS and two for Android. Each setter turns null into "", so
     * isEmpty() can be called on them once they have been set.
     */
    private String ios_url;
    private String ios_app_url;
    private String android_url;
    private String android_app_url;
    
    /**
     * Colour text is stored exactly as given; nothing here parses or checks its format.
     */
    private String menu_item_bgcolor;
	public String getMenu_item_bgcolor() {
		return menu_item_bgcolor;
	}

	public void setMenu_item_bgcolor(String menu_item_bgcolor) {
		// No null-to-empty swap here, so getMenu_item_bgcolor can return null even after being
		// set.
		this.menu_item_bgcolor = menu_item_bgcolor;
	}
	private String server_id;
	
    public String getServer_id() {
		return server_id;
	}

	/**
	 * Stores null as given, like setMenu_item_bgcolor, unlike most setters in this class.
	 */
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

    private String id;
    private String menu_item_id;
    private String menu_item_url;
	private String menu_item_data;
	private String menu_item_type;
	private String menu_item_name;
	private String menu_item_icon;
	private String menu_item_subtype;
	private String menu_item_detail_id;
	private String menu_item_parent_id;
	private String menu_item_sort_order;
	private String menu_item_details;
	private String menu_item_category_id;
	/**
	 * Both display values accept any string; a null argument becomes "", so a missing value and an
	 * explicit empty one look alike to callers.
	 */
	private String menu_item_displayOnMenu;
	private String menu_item_displayOnDashboard;
	private String dashboard_type;
	private String menu_HeaderName;
	private String show_alert;
	private String show_post_comments;
	/**
	 * Web-view options are plain text; this class reads none of them, it only holds them for
	 * callers.
	 */
	private String menu_webCatch;
	private String menu_web_navigationType;
	private String menu_web_openExternalBrowser;
	private String show_view_comments;
	private String rai_kml_url;
	
	private String device_id_needed;
	
	private String sidemenu_icon;
	
	/**
	 * Read and written directly, with no accessor; it holds -1 until a caller assigns a number.
	 */
	public int shortcutMenu_no = -1;
		
		public String getShow_post_comments() {
		return show_post_comments;
	}

	/**
	 * Stores null as given, like setShow_view_comments, so calling equals on the getter's result
	 * throws NullPointerException when the value is unset.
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

		/**
		 * This accessor pair uses a lowercase field-style name, getmenu_item_id, while
		 * getMenu_item_url uses a capital; callers must use each exact spelling.
		 */
		public String getmenu_item_id() {
			return menu_item_id;
		}

		public void setmenu_item_id(String menu_item_id) {
			this.menu_item_id = menu_item_id == null ? "" : menu_item_id;
		}

		public String getMenu_item_url() {
			return menu_item_url;
		}

		public void setMenu_item_url(String menu_item_url) {
			this.menu_item_url = menu_item_url == null ? "" : menu_item_url;
		}

		public String getMenu_item_data() {
			return menu_item_data;
		}

		public void setMenu_item_data(String menu_item_data) {
			this.menu_item_data = menu_item_data == null ? "" : menu_item_data;
		}

		public String getmenu_item_type() {
			return menu_item_type;
		}

		public void setmenu_item_type(String menu_type) {
			this.menu_item_type = menu_type == null ? "" : menu_type;
		}

		public String getmenu_item_name() {
			return menu_item_name;
		}

		public void setmenu_item_name(String menu_name) {
			this.menu_item_name = menu_name == null ? "" : menu_name;
		}

		public String getmenu_item_icon() {
			return menu_item_icon;
		}

		public void setmenu_item_icon(String menu_icon) {
			this.menu_item_icon = menu_icon == null ? "" : menu_icon;
		}

		public String getmenu_item_subtype() {
			return menu_item_subtype;
		}

		public void setmenu_item_subtype(String menu_subtype) {
			this.menu_item_subtype = menu_subtype == null ? "" : menu_subtype;
		}

		public String getmenu_item_detail_id() {
			return menu_item_detail_id;
		}

		public void setmenu_item_detail_id(String menu_item_detail_id) {
			this.menu_item_detail_id = menu_item_detail_id == null ? "" : menu_item_detail_id;
		}
		
		public String getmenu_item_parent_id() {
			return menu_item_parent_id;
		}

		/**
		 * A null argument becomes "", so a missing parent and an empty parent id are
		 * indistinguishable to callers.
		 */
		public void setmenu_item_parent_id(String menu_item_parent_id) {
			this.menu_item_parent_id = menu_item_parent_id == null ? "" : menu_item_parent_id;
		}

		public String getmenu_item_sort_order() {
			return menu_item_sort_order;
		}

		/**
		 * Kept as text, so comparing two values as strings puts "10" before "2"; numeric order
		 * needs parsing first.
		 */
		public void setmenu_item_sort_order(String menu_sort_order) {
			this.menu_item_sort_order = menu_sort_order == null ? "" : menu_sort_order;
		}

		public String getmenu_item_details() {
			return menu_item_details;
		}

		public void setmenu_item_details(String menu_item_details) {
			this.menu_item_details = menu_item_details == null ? "" : menu_item_details;
		}
	
	public String getMenu_item_category_id() {
		return menu_item_category_id;
	}

	public void setMenu_item_category_id(String menu_item_category_id) {
		this.menu_item_category_id = menu_item_category_id == null ? "" : menu_item_category_id;
	}

	public String getMenu_item_displayOnMenu() {
		return menu_item_displayOnMenu;
	}

	public void setMenu_item_displayOnMenu(String menu_item_displayOnMenu) {
		this.menu_item_displayOnMenu = menu_item_displayOnMenu == null ? "" : menu_item_displayOnMenu;
	}

	public String getMenu_item_displayOnDashboard() {
		return menu_item_displayOnDashboard;
	}

	public void setMenu_item_displayOnDashboard(String menu_item_displayOnDashboard) {
		this.menu_item_displayOnDashboard = menu_item_displayOnDashboard == null ? "" : menu_item_displayOnDashboard;
	}
	
	public String getMenu_HeaderName() {
		return menu_HeaderName;
	}

	/**
	 * A null header name becomes "", so the getter returns text that can be shown without a null
	 * check once set.
	 */
	public void setMenu_HeaderName(String menu_HeaderName) {
		this.menu_HeaderName = menu_HeaderName == null ? "" : menu_HeaderName;
	}

	public String getShow_alert() {
		return show_alert;
	}

	public void setShow_alert(String show_alert) {
		this.show_alert = show_alert == null ? "" : show_alert;
	}

	public String getMenu_webCatch() {
		return menu_webCatch;
	}

	/**
	 * Stored as text with null turned into ""; nothing here interprets its value.
	 */
	public void setMenu_webCatch(String menu_webCatch) {
		this.menu_webCatch = menu_webCatch == null ? "" : menu_webCatch;
	}

	public String getMenu_web_navigationType() {
		return menu_web_navigationType;
	}

	public void setMenu_web_navigationType(String menu_web_navigationType) {
		this.menu_web_navigationType = menu_web_navigationType == null ? "" : menu_web_navigationType;
	}

	public String getMenu_web_openExternalBrowser() {
		return menu_web_openExternalBrowser;
	}

	public void setMenu_web_openExternalBrowser(String menu_web_openExternalBrowser) {
		this.menu_web_openExternalBrowser = menu_web_openExternalBrowser == null ? "" : menu_web_openExternalBrowser;
	}

	public String getSidemenu_icon() {
		return sidemenu_icon;
	}

	public void setSidemenu_icon(String sidemenu_icon) {
		this.sidemenu_icon = sidemenu_icon == null ? "" : sidemenu_icon;
	}

	public String getDashboard_type() {
		return dashboard_type;
	}

	/**
	 * A null argument becomes "", like the other dashboard and display fields.
	 */
	public void setDashboard_type(String dashboard_type) {
		this.dashboard_type = dashboard_type == null ? "" : dashboard_type;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}
	
	public String getDevice_id_needed() {
		return device_id_needed;
	}

	public void setDevice_id_needed(String device_id_needed) {
		// A null argument becomes ""; the text is kept as given otherwise, with no check on its
		// content.
		this.device_id_needed = device_id_needed == null ? "" : device_id_needed;
	}
	
	public String getRai_kml_url() {
		return rai_kml_url;
	}

	/**
	 * A null argument becomes "", so a missing KML link reads as "".
	 */
	public void setRai_kml_url(String rai_kml_url) {
		this.rai_kml_url = rai_kml_url == null ? "" : rai_kml_url;
	}
}
