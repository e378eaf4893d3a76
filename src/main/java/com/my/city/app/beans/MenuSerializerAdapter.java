/*
 * Converts a Menus into a JsonObject by copying each getter result under a fixed property name,
 * one per field, plus the shortcutMenu_no field read directly. Once this adapter is registered for
 * Menus, Gson calls serialize for each Menus it writes. The output holds only what is added here,
 * so a Menus field left off this list is not saved. Because reading back matches property names to
 * field names, each key string must stay equal to its Menus field name.
 */
package com.my.city.app.beans;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Writes a Menus as JSON whose property names are the Menus field names, so a plain Gson can read
 * it back into a Menus (AppPreference.getShortcut). Null fields are left out.
 */
public class MenuSerializerAdapter implements JsonSerializer<Menus> {

	@Override
	public JsonElement serialize(Menus src, Type typeOfSrc, JsonSerializationContext context) {
		// A new object is built on every call, so no state is shared between serialisations.
		JsonObject json = new JsonObject();
		json.addProperty("menu_item_app_url", src.getMenu_item_app_url());
		json.addProperty("ios_url", src.getIos_url());
		json.addProperty("ios_app_url", src.getIos_app_url());
		json.addProperty("android_url", src.getAndroid_url());
		json.addProperty("android_app_url", src.getAndroid_app_url());
		json.addProperty("menu_item_bgcolor", src.getMenu_item_bgcolor());
		json.addProperty("server_id", src.getServer_id());
		json.addProperty("id", src.getId());
		// Several getters here use lower-case names such as getmenu_item_id, but the key is still
		// the field name, not one derived from the getter.
		json.addProperty("menu_item_id", src.getmenu_item_id());
		json.addProperty("menu_item_url", src.getMenu_item_url());
		json.addProperty("menu_item_data", src.getMenu_item_data());
		json.addProperty("menu_item_type", src.getmenu_item_type());
		json.addProperty("menu_item_name", src.getmenu_item_name());
		json.addProperty("menu_item_icon", src.getmenu_item_icon());
		json.addProperty("menu_item_subtype", src.getmenu_item_subtype());
		json.addProperty("menu_item_detail_id", src.getmenu_item_detail_id());
		json.addProperty("menu_item_parent_id", src.getmenu_item_parent_id());
		json.addProperty("menu_item_sort_order", src.getmenu_item_sort_order());
		json.addProperty("menu_item_details", src.getmenu_item_details());
		json.addProperty("menu_item_category_id", src.getMenu_item_category_id());
		json.addProperty("menu_item_displayOnMenu", src.getMenu_item_displayOnMenu());
		json.addProperty("menu_item_displayOnDashboard", src.getMenu_item_displayOnDashboard());
		json.addProperty("dashboard_type", src.getDashboard_type());
		json.addProperty("menu_HeaderName", src.getMenu_HeaderName());
		json.addProperty("show_alert", src.getShow_alert());
		json.addProperty("show_post_comments", src.getShow_post_comments());
		json.addProperty("menu_webCatch", src.getMenu_webCatch());
		json.addProperty("menu_web_navigationType", src.getMenu_web_navigationType());
		json.addProperty("menu_web_openExternalBrowser", src.getMenu_web_openExternalBrowser());
		json.addProperty("show_view_comments", src.getShow_view_comments());
		json.addProperty("rai_kml_url", src.getRai_kml_url());
		json.addProperty("device_id_needed", src.getDevice_id_needed());
		json.addProperty("sidemenu_icon", src.getSidemenu_icon());
		// The field is read directly rather than through a getter. The addProperty overload that
		// matches its declared type decides whether it is written as a JSON number, string,
		// boolean or character.
		json.addProperty("shortcutMenu_no", src.shortcutMenu_no);
		return json;
	}
}
