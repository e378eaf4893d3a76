/*
 * Holds one news-feed menu entry with the same menu_item_* fields and accessor spellings as Menus,
 * plus server and local ids. Every setter stores its argument exactly as given, null included. Any
 * getter can therefore return null, whether the field was never set or was set to null. Unlike
 * Menus, it has no per-platform URLs, web-view options, comment switches or KML link.
 */
package com.my.city.app.beans;

public class NewsFeedMenu {
    private String server_id;
    
	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	private String id;
    /**
     * Field and accessor names match Menus one for one, so the two can be paired by name; nothing
     * here converts one type into the other.
     */
    private String menu_item_id;
    private String menu_item_url;
	private String menu_item_data;
	private String menu_item_type;
	private String menu_item_name;
	private String menu_item_icon;
	private String menu_item_subtype;
	private String menu_item_detail_id;
	private String menu_item_parent_id;
	/**
	 * Kept as text, so comparing values as strings puts "10" before "2".
	 */
	private String menu_item_sort_order;
	private String menu_item_details;
	private String menu_item_category_id;
	/**
	 * Unlike Menus, null is not turned into "" here. getMenu_item_displayOnMenu().equals("1")
	 * therefore throws NullPointerException when the value is unset.
	 */
	private String menu_item_displayOnMenu;
	private String menu_item_displayOnDashboard;
	
		public String getmenu_item_id() {
			return menu_item_id;
		}

		/**
		 * Stores the argument as given; a null id stays null.
		 */
		public void setmenu_item_id(String menu_item_id) {
			this.menu_item_id = menu_item_id;
		}

		public String getMenu_item_url() {
			return menu_item_url;
		}

		public void setMenu_item_url(String menu_item_url) {
			this.menu_item_url = menu_item_url;
		}

		public String getMenu_item_data() {
			return menu_item_data;
		}

		public void setMenu_item_data(String menu_item_data) {
			this.menu_item_data = menu_item_data;
		}

		public String getmenu_item_type() {
			return menu_item_type;
		}

		public void setmenu_item_type(String menu_type) {
			this.menu_item_type = menu_type;
		}

		public String getmenu_item_name() {
			return menu_item_name;
		}

		public void setmenu_item_name(String menu_name) {
			this.menu_item_name = menu_name;
		}

		public String getmenu_item_icon() {
			return menu_item_icon;
		}

		public void setmenu_item_icon(String menu_icon) {
			this.menu_item_icon = menu_icon;
		}

		public String getmenu_item_subtype() {
			return menu_item_subtype;
		}

		public void setmenu_item_subtype(String menu_subtype) {
			this.menu_item_subtype = menu_subtype;
		}

		public String getmenu_item_detail_id() {
			return menu_item_detail_id;
		}

		/**
		 * No null handling, unlike the matching setter in Menus, which turns null into "".
		 */
		public void setmenu_item_detail_id(String menu_item_detail_id) {
			this.menu_item_detail_id = menu_item_detail_id;
		}
		
		public String getmenu_item_parent_id() {
			return menu_item_parent_id;
		}

		public void setmenu_item_parent_id(String menu_item_parent_id) {
			this.menu_item_parent_id = menu_item_parent_id;
		}

		public String getmenu_item_sort_order() {
			return menu_item_sort_order;
		}

		public void setmenu_item_sort_order(String menu_sort_order) {
			this.menu_item_sort_order = menu_sort_order;
		}

		public String getmenu_item_details() {
			return menu_item_details;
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
		// Stored as given, like every setter in this class.
		this.menu_item_displayOnDashboard = menu_item_displayOnDashboard;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Stored as given; null stays null.
		this.id = id;
	}
}
