/*
 * Maps rows of the app's local SQLite tables to bean objects and writes beans back, all through
 * one SQLiteDatabase handed in by the caller. Read methods take a complete SQL string, usually one
 * of the public templates with its %s placeholders already filled in. They may append LIMIT and
 * OFFSET, then walk the cursor and copy each named column into a new bean, so an empty result
 * gives an empty list. Save methods put the same column names into ContentValues and call replace,
 * and remove methods delete by one key column and return the row count. The config_city rows hold
 * JSON text that getCityInfo, getDashboard_info and getWeatherInfo parse, and that parsing also
 * writes static fields in Constants and Utils and settings in AppPreference, so reading changes
 * shared state.
 */
package com.my.city.app.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.my.city.app.MainActivity;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state except the database handle and the static Picasso target, so one instance can
 * serve any number of calls on the same database; the public String constants are the SQL
 * templates and column names that callers and the methods below share.
 */
public class DBParser {

	/**
	 * Meant to be appended to a select list. The leading comma and four %s slots, filled as
	 * latitude, latitude, longitude, longitude, yield the squared planar distance in degrees from
	 * a given point to each row. For a point at 10,20 and a row at 13,24 it gives (10-13)^2 +
	 * (20-24)^2 = 9 + 16 = 25; no square root is taken, and the order of rows by nearness is the
	 * same either way.
	 */
	public static final String NearBy_Append = ", ((%s - latitude) * (%s - latitude) + (%s - longitude) * (%s - longitude))";
	// table names, referenced by index
	public static final String[] tableName = { "business", "category",
			"city_hall", "config_city", "report", "event", "menu", "news",
			"news_feed_menu", "opinion", "opinion_comment", "places",
			"rai_category", "rai_subcategory", "subcategory", "car_detail", "inspection" };

	// business table
	public static final String getBusiness_All = "SELECT * FROM "
			+ tableName[0];
	/**
	 * Each %s in these templates sits inside single quotes, so the value is compared as text and
	 * must be formatted into the string before it reaches a read method, because rawQuery sees
	 * only the finished text. Rows come back featured first, then new, then local-deal, each
	 * descending.
	 */
	public static final String getBusiness_Some = "SELECT * FROM "
			+ tableName[0]
			+ " where category_id = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
	/**
	 * Same ordering as getBusiness_Some, but filtered on the local-deal flag instead of a
	 * category, so the result can span every category.
	 */
	public static final String getBusiness_Local = "SELECT * FROM "
			+ tableName[0]
			+ " where business_local_deal = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
	/**
	 * Mixes both kinds of parameter: the %s is formatted into the string first, and the ? is left
	 * for getBusiness to bind from its args. A bound pattern such as %caf% matches any business
	 * name containing caf.
	 */
	public static final String getBusiness_Local_Filtered = "SELECT * FROM " + tableName[0]
			+ " where business_name LIKE ? AND business_local_deal = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
	/**
	 * Filtered counterpart of getBusiness_Some: the name pattern binds to ? through the
	 * getBusiness args and the category id fills %s.
	 */
	public static final String getBusiness_Filtered = "SELECT * FROM "
			+ tableName[0]
			+ " where business_name LIKE ? AND category_id = '%s' order by business_is_featured DESC, business_is_new DESC, business_local_deal DESC";
	/**
	 * Requires both ids to match, business_id first and category_id second. getBusiness_Specific
	 * drops the category condition and returns one row for each category that holds the business.
	 */
	public static final String getBusiness_Detail = "SELECT * FROM "
			+ tableName[0] + " where business_id = '%s' AND category_id = '%s' ";
	public static final String getBusiness_Specific = "SELECT * FROM "
			+ tableName[0] + " where business_id = '%s' ";

	/*** event calendar dir table ***/
	public static final String getEvent_All = "SELECT * FROM " + tableName[5];
	/**
	 * Reads a table named CALENDAR that has no entry in tableName, so no save or remove method in
	 * this class addresses it.
	 */
	public static final String getCalendarEvent_All = "SELECT * FROM CALENDAR";
	/**
	 * Matches event_startdate exactly as stored, so the argument must use the same text layout as
	 * the column.
	 */
	public static final String getEvent_SelectedDate = "SELECT * FROM "
			+ tableName[5] + " where event_startdate = '%s'";
	public static final String getEvent_SelectedId = "SELECT * FROM "
			+ tableName[5] + " where event_id = '%s'";
	/**
	 * Rebuilds event_startdate from characters 7-10, 1-2 and 4-5 into a year-month-day string, so
	 * text comparison follows calendar order. A value laid out as MM/DD/YYYY becomes YYYYMMDD, and
	 * the %s must be given in that eight-digit form. Rows are ordered by Id descending, not by
	 * date.
	 */
	public static final String getEvent_AfterDate = "SELECT * FROM "
			+ tableName[5]
			+ " where substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) >=  "
			+ "'%s' ORDER BY Id DESC ";

	/**
	 * Uses the same rebuilt year-month-day key as getEvent_AfterDate over an inclusive range: the
	 * first %s is the lower bound and the second the upper, so events on either boundary day are
	 * included.
	 */
	public static final String getEvent_Near3Month = "SELECT * FROM "
			+ tableName[5]
			+ " where substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) >=  "
			+ "'%s' AND substr(event_startdate,7,4)||substr(event_startdate,1,2)||substr(event_startdate,4,2) <=  "
			+ "'%s' ORDER BY Id DESC ";

	/**
	 * Builds the same statement as getEvent_SelectedId.
	 */
	public static final String getEvent_Specific = "SELECT * FROM "
			+ tableName[5] + " where event_id = '%s'";

	// category table
	public static final String getCategory_Some = "SELECT * FROM "
			+ tableName[1] + " where menu_id = '%s' order by sort_order * 1";
	public static final String getCategory_Specific = "SELECT * FROM "
			+ tableName[1] + " where cat_id = '%s' ";

	// subcategory table
	public static final String getSubCategory_Some = "SELECT * FROM "
			+ tableName[14]
			+ " where category_id = '%s' order by sort_order * 1";
	public static final String getSubCategory_Specific = "SELECT * FROM "
			+ tableName[14] + " where cat_id = '%s' ";

	/**
	 * Used with hasSubCat to test whether any row exists, so LIMIT 1 is enough; the placeholders
	 * are category_id and then menu_id.
	 */
	public static final String hasSubCategory = "SELECT * FROM " + tableName[14]
			+ " where category_id = '%s' AND menu_id = '%s'  LIMIT 1";

	// city hall
	public static final String getCityHall_Some = "SELECT * FROM "
			+ tableName[2]
			+ " where category_id = '%s' order by sort_order *1 ";
	/**
	 * cityhall_description != '' also drops rows whose description is NULL, because a comparison
	 * with NULL is never true in SQL.
	 */
	public static final String getCityHall_withDesc = "SELECT * FROM "
			+ tableName[2]
			+ " where category_id = '%s' AND cityhall_description != '' order by sort_order * 1 ";
	/**
	 * Looks up by cityhall_id but still orders the result, so several rows sharing that id come
	 * back in sort_order sequence.
	 */
	public static final String getCityHall_Content = "SELECT * FROM "
			+ tableName[2]
			+ " where cityhall_id = '%s' order by sort_order * 1 ";
	public static final String getCityHall_All = "SELECT * FROM "
			+ tableName[2];

	// menu dashboard
	public static final String getDashBoard_All = "SELECT * FROM "
			+ tableName[6]
			+ " where display_on_dashboard = 'yes' order by menu_item_sort_order * 1 ASC";
	/**
	 * Applies the same display_on_dashboard = 'yes' filter as getDashBoard_All, so an item hidden
	 * from the dashboard is not found by id either. 'yes' must match exactly, since = compares
	 * case-sensitively by default.
	 */
	public static final String getDashBoard_Specific = "select * from "
			+ tableName[6]
			+ " where menu_item_id = '%s' AND display_on_dashboard = 'yes' order by menu_item_sort_order * 1 ASC";

	/**
	 * Side-menu counterpart of getDashBoard_All over the same menu table; a row appears in both
	 * lists when both of its flags are 'yes'.
	 */
	public static final String getMenu_All = "SELECT * FROM " + tableName[6]
			+ " where display_on_menu = 'yes' order by menu_item_sort_order * 1 ASC";
	public static final String getMenu_Specific = "SELECT * FROM "
			+ tableName[6]
			+ " where menu_item_id = '%s' AND display_on_menu = 'yes' order by menu_item_sort_order * 1 ASC";

	/**
	 * The single %s sits inside one pair of quotes, so to match several headers the caller must
	 * format in a string like A','B, which gives IN ('A','B'). Because the column is upper-cased
	 * before comparing, the supplied values must be upper-case to match.
	 */
	public static final String getMenu_ByHeader = "SELECT * FROM "
			+ tableName[6]
			+ " where UPPER(menu_header_name) IN ('%s') AND display_on_menu = 'yes' order by menu_item_sort_order * 1 ASC";

	// news table
	public static final String getNews_All = "SELECT * FROM " + tableName[7];
	public static final String getNews_Some = "SELECT * FROM " + tableName[7]
			+ " where category_id = '%s' order by sort_order * 1";
	public static final String getNews_Specific = "SELECT * FROM "
			+ tableName[7] + " where news_id = '%s' order by sort_order * 1";

	// news_feed_menu table
	public static final String getNewsFeed_All = "SELECT * FROM "
			+ tableName[8];
	public static final String getNewsFeed_Specific = "SELECT * FROM "
			+ tableName[8] + " where menu_item_id = '%s'";

	// opinion table
	public static final String getOpinion_All = "SELECT * FROM " + tableName[9]
			+ " ORDER BY sort_order * 1";
	public static final String getOpinion_Specific = "SELECT * FROM "
			+ tableName[9] + " where opinion_id = '%s' ORDER BY sort_order * 1";

	// opinion_comment table
	public static final String getOpinionComment_All = "SELECT * FROM "
			+ tableName[10] + " ORDER BY timestamp DESC";
	public static final String getOpinionComment_Some = "SELECT * FROM "
			+ tableName[10] + " where ref_id = '%s' ORDER BY timestamp DESC";
	public static final String getOpinionComment_Specific = "SELECT * FROM "
			+ tableName[10]
			+ " where comment_id = '%s' ORDER BY timestamp DESC";

	// places table
	public static final String getPlaces_All = "SELECT * FROM " + tableName[11];
	public static final String getPlaces_Some = "SELECT * FROM "+ tableName[11]
			+ " where category_id = '%s' ORDER BY sort_order * 1";
	public static final String getPlaces_Specific = "SELECT * FROM "
			+ tableName[11] + " where place_id = '%s' order by sort_order * 1";

	// rai_category table
	public static final String getRaiCategory_All = "SELECT * FROM "
			+ tableName[12];
	/**
	 * Unlike the other templates, this placeholder is not quoted, so the formatted value must
	 * itself be a valid SQL literal, such as a bare number.
	 */
	public static final String getRaiCategory_Menu = "SELECT * FROM "
			+ tableName[12] + " where menu_id = %s";
	public static final String getRaiCategory_Some = "SELECT * FROM "
			+ tableName[12] + " where cat_id = '%s'";

	// rai_subcategory table
	public static final String getRaiSubcategory_All = "SELECT * FROM "
			+ tableName[13] + " ORDER BY cat_order * 1";
	/**
	 * The placeholders are category_id and then menu_id; rows sort numerically by cat_order.
	 */
	public static final String getRaiSubcategory_Some = "SELECT * FROM "
			+ tableName[13]
			+ " where category_id = '%s' AND menu_id = '%s'  ORDER BY cat_order * 1";
	
	// Table and first list item fields
	public static final String key_id = "Id";
	public static final String key_server_id = "server_id";

	// business table;
	public static final String key_business_address = "business_address";
	public static final String key_business_category_name = "business_category_name";
	public static final String key_business_description = "business_description";
	public static final String key_business_display_type = "business_display_type";
	public static final String key_business_email = "business_email";
	public static final String key_business_id = "business_id";
	public static final String key_business_is_featured = "business_is_featured";
	public static final String key_business_is_new = "business_is_new";
	public static final String key_business_local_deal = "business_local_deal";
	public static final String key_business_local_deal_description = "business_local_deal_description";
	public static final String key_business_name = "business_name";
	public static final String key_business_openhours = "business_openhours";
	public static final String key_business_phone = "business_phone";
	public static final String key_business_sub_category = "business_sub_category";
	public static final String key_business_thumb = "business_thumb";
	public static final String key_business_website = "business_website";
	/**
	 * category_id carries the parent id for businesses, city hall, news and places, and the owning
	 * category for subcategory and rai_subcategory rows.
	 */
	public static final String key_category_id = "category_id";
	public static final String key_latitude = "latitude";
	public static final String key_longitude = "longitude";
	public static final String key_menu_id = "menu_id";
	public static final String key_business_custom_url = "business_custom_url";
	public static final String key_business_custom_url_button_title = "business_custom_url_button_title";
	public static final String key_business_custom_url_device_id_needed = "business_custom_url_device_id_needed";
	public static final String key_business_custom_url_navigation_type = "business_custom_url_navigation_type";
	public static final String key_business_custom_url_open_external = "business_custom_url_open_external";
	public static final String key_date_display = "date_display";
	public static final String key_event_iteration_type = "event_iteration_type";
	/**
	 * Columns of the inspection table, tableName[16], read by getInspectionCode and getpermitType;
	 * the spelling instpection_code must match the column as stored.
	 */
	public static final String key_instpectionCode = "instpection_code";
	public static final String key_permitType = "permit_type";
	public static final String key_report_Category = "report_Category";
	public static final String key_report_description = "report_description";
	public static final String key_report_id = "report_id";
	public static final String key_report_issue_type = "report_issue_type";
	public static final String key_report_lastAction_date = "report_lastAction_date";
	public static final String key_report_status = "report_status";
	public static final String key_report_status_color = "report_status_color";
	public static final String key_report_SubCategory = "report_SubCategory";
	public static final String key_report_url = "report_url";
	/**
	 * Columns of car_detail, tableName[15]. The id here is lower case, unlike key_id, and the
	 * model and color columns are the plural models and colors used in the queries of
	 * get_ModelList and get_ColorList.
	 */
	public static final String key_carDetail_id = "id";
	public static final String key_carDetail_make = "make";
	public static final String key_carDetail_model = "models";
	public static final String key_carDetail_color = "colors";

	// City Hall Table
	public static final String key_cityhall_category_display_type = "cityhall_category_display_type";
	public static final String key_cityhall_category_order = "cityhall_category_order";
	public static final String key_cityhall_description = "cityhall_description";
	public static final String key_cityhall_email = "cityhall_email";
	public static final String key_cityhall_fb = "cityhall_fb";
	public static final String key_cityhall_id = "cityhall_id";
	public static final String key_cityhall_insta = "cityhall_insta";
	public static final String key_cityhall_linkdin = "cityhall_linkdin";
	public static final String key_cityhall_name = "cityhall_name";
	public static final String key_cityhall_phone = "cityhall_phone";
	public static final String key_cityhall_sort_order = "cityhall_sort_order";
	public static final String key_cityhall_thumb = "cityhall_thumb";
	public static final String key_cityhall_title = "cityhall_title";
	public static final String key_cityhall_twitter = "cityhall_twitter";
	public static final String key_cityhall_website = "cityhall_website";
	/**
	 * Generic sort_order column used by the templates' ORDER BY clauses, kept apart from the
	 * table-specific cityhall_sort_order, news_order and place_sort_order.
	 */
	public static final String key_sort_order = "sort_order";

	// Calendar Table
	public static final String key_addedon = "addedon";
	public static final String key_address = "address";
	public static final String key_cityhash_id = "cityhash_id";
	public static final String key_enddate = "enddate";
	public static final String key_endtime = "endtime";
	public static final String key_event_enddate = "event_enddate";
	public static final String key_event_endtime = "event_endtime";
	public static final String key_event_length = "event_length";
	public static final String key_event_pid = "event_pid";
	public static final String key_event_startdate_timestamp = "event_startdate_timestamp";
	public static final String key_iteration_enddate = "iteration_enddate";
	public static final String key_media_type = "media_type";
	public static final String key_rec_type = "rec_type";
	public static final String key_image = "image";
	public static final String key_startdate = "startdate";
	public static final String key_starttime = "starttime";
	public static final String key_venue = "venue";
	public static final String key_weather_info = "weather_info";
	public static final String key_updatedon = "updatedon";
	// Dashboard Table
	public static final String key_dashboard_type = "dashboard_type";

	// Opinion Table
	public static final String key_background_url = "background_url";
	public static final String key_background_thumb = "background_thumb";
	public static final String key_total_comments = "total_comments";
	/**
	 * title is shared: it holds the opinion title, the comment text in opinion_comment and the
	 * calendar event title.
	 */
	public static final String key_title = "title";
	public static final String key_user_name = "user_name";
	public static final String key_user_email = "user_email";
	public static final String key_total_dislikes = "total_dislikes";
	public static final String key_total_likes = "total_likes";
	public static final String key_reason_for_listing = "reason_for_listing";
	public static final String key_date_start = "date_start";
	public static final String key_date_end = "date_end";
	public static final String key_opinion_id = "opinion_id";
	public static final String key_user_like = "user_like";
	public static final String key_show_view_comments = "show_view_comments";
	public static final String key_show_post_comments = "show_post_comments";
	public static final String key_view_all_comments = "view_all_comments";
	public static final String key_comments_has_more = "comments_has_more";

	// Opinion Comment Table
	public static final String key_comment_id = "comment_id";
	public static final String key_ref_id = "ref_id";
	public static final String key_ref_type = "ref_type";
	public static final String key_timestamp = "timestamp";
	public static final String key_user_likes = "user_likes";

	// Side Menu Table
	public static final String key_menu_item_app_url = "menu_item_app_url";
	public static final String key_menu_item_bgcolor = "menu_item_bgcolor";
	public static final String key_android_url = "android_url";
	public static final String key_android_app_url = "android_app_url";
	public static final String key_ios_url = "ios_url";
	public static final String key_ios_app_url = "ios_app_url";

	/**
	 * Read into the bean's webCatch field by both menu readers and written back from it by both
	 * menu savers.
	 */
	public static final String key_cache = "cache";
	public static final String key_display_on_dashboard = "display_on_dashboard";
	public static final String key_display_on_menu = "display_on_menu";
	/**
	 * Written only by saveMenu and matched by getMenu_ByHeader; neither menu reader copies it into
	 * a bean.
	 */
	public static final String key_menu_HeaderName = "menu_header_name";
	public static final String key_menu_item_category_id = "menu_item_category_id";
	public static final String key_menu_item_detail_id = "menu_item_detail_id";
	public static final String key_menu_item_details = "menu_item_details";
	public static final String key_menu_item_html_content = "menu_item_html_content";
	public static final String key_menu_item_icon = "menu_item_icon";
	public static final String key_menu_item_id = "menu_item_id";
	public static final String key_menu_item_name = "menu_item_name";
	public static final String key_menu_item_parent_id = "menu_item_parent_id";
	public static final String key_menu_item_sort_order = "menu_item_sort_order";
	public static final String key_menu_item_subtype = "menu_item_subtype";
	public static final String key_menu_item_type = "menu_item_type";
	public static final String key_menu_item_url = "menu_item_url";
	public static final String key_navigation_type = "navigation_type";
	public static final String key_open_external_browser = "open_external_browser";
	public static final String key_show_alert = "show_alert";
	public static final String key_sidemenu_icon = "sidemenu_icon";
	public static final String key_device_id_needed = "device_id_needed";
	public static final String key_rai_kml_url = "rai_kml_url";

	// News Table
	public static final String key_news_category = "news_category";
	public static final String key_news_category_order = "news_category_order";
	public static final String key_news_date = "news_date";
	public static final String key_news_description = "news_description";
	public static final String key_news_display_type = "news_display_type";
	public static final String key_news_id = "news_id";
	public static final String key_news_image = "news_image";
	public static final String key_news_order = "news_order";
	public static final String key_news_thumb = "news_thumb";
	public static final String key_news_title = "news_title";
	public static final String key_news_type = "news_type";
	public static final String key_youtube_url = "youtube_url";

	// Places
	public static final String key_place_category_order = "place_category_order";
	public static final String key_place_description = "place_description";
	public static final String key_place_display_type = "place_display_type";
	public static final String key_place_id = "place_id";
	public static final String key_place_kml = "place_kml";
	public static final String key_place_openhours = "place_openhours";
	public static final String key_place_phone = "place_phone";
	public static final String key_place_sort_order = "place_sort_order";
	public static final String key_place_thumb = "place_thumb";
	public static final String key_place_title = "place_title";
	public static final String key_place_website = "place_website";
	public static final String key_state = "state";
	public static final String key_weekend = "weekend";
	public static final String key_weekdays = "weekdays";
	public static final String key_zip = "zip";

	public static final String key_name = "name";
	public static final String key_description = "description";
	public static final String key_city = "city";

	// City info
	public static final String key_city_info = "city_info";
	/**
	 * city_info, dashboard_info and weather_info are the three JSON text columns of config_city;
	 * saveCityInfo and saveWeatherInfo copy the other two when they rewrite one.
	 */
	public static final String key_dashboard_info = "dashboard_info";
	public static final String key_display = "display";
	public static final String key_display_type = "display_type";
	public static final String key_image_url = "image_url";
	public static final String key_disclosure = "disclosure";
	public static final String key_disclaimer_title = "disclaimer_title";
	public static final String key_disclaimer_text = "disclaimer_text";
	public static final String key_disclaimer_url = "disclaimer_url";
	public static final String key_enable_disclaimer = "enable_disclaimer";
	public static final String key_disclaimer_phone = "disclaimer_phone";
	public static final String key_location_required = "location_required";
	public static final String key_autoresponse_text = "autoresponse_text";
	/**
	 * cat_id is the entry's own id in category, subcategory and rai_category, while subCat_id
	 * identifies rai_subcategory rows.
	 */
	public static final String key_cat_id = "cat_id";
	public static final String key_category_image = "category_image";
	public static final String key_cat_order = "cat_order";
	// sub category
	public static final String key_subCat_id = "subCat_id";
	/**
	 * type is shared by rai_category and rai_subcategory rows.
	 */
	public static final String key_type = "type";
	public static final String key_social_media_news = "social_media_news";
	// event
	public static final String key_event_id = "event_id";
	public static final String key_event_starttime = "event_starttime";
	public static final String key_event_description = "event_description";
	public static final String key_event_venue = "event_venue";
	public static final String key_event_startdate = "event_startdate";
	public static final String key_event_title = "event_title";
	public static final String key_calendar_type = "calendar_type";
	
	// Constants.urlPlaceholder for loading city icon
	private static Target target = new Target() {

		// No placeholder is set before loading, so nothing happens until the bitmap arrives or the
		// load fails.
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		// Receives the city logo requested in getCityInfo and makes it the app-wide
		// Constants.urlPlaceholder.
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (bitmap != null) {
				Constants.urlPlaceholder = bitmap;

				// The slider is rebuilt only when MainActivity still has both its dialog and its
				// instance set; otherwise only the static bitmap changes.
				if (MainActivity.mDialog != null) {
					if (MainActivity.instance != null) {
						MainActivity.instance.setSliderAdapter();
					}
				}
			}
		}

		// A failed load leaves Constants.urlPlaceholder as it was.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};

	/**
	 * Supplied by the caller and never opened or closed here. Every method runs on it directly, so
	 * the caller controls its lifetime and which thread uses it.
	 */
	private SQLiteDatabase database;

	public DBParser(final SQLiteDatabase database) {
		this.database = database;
	}

	/******************************************************** Business Table ****************************************************************/
	public List<Business> getBusiness(final String query, final int offset,
			final int limit, final String... args) {
		// Runs whatever query the caller passes. Columns are looked up by name, so the query must
		// select every business column read below, and SELECT * templates do. A missing column
		// makes getColumnIndex return -1, and the read then fails.
		List<Business> businesses = new ArrayList<Business>();

		String newQuery = query;
		// Paging is applied only for a positive limit, so 0 or a negative value returns every row.
		// With offset 20 and limit 10, the suffix LIMIT 10 OFFSET 20 yields rows 21 to 30 in the
		// query's order. The suffix follows any ORDER BY, so the query must not already end in
		// LIMIT.
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		// args fill the ? placeholders in order; for templates without ?, calling with no args
		// passes an empty array.
		Cursor cursor = database.rawQuery(newQuery, args);

		// moveToFirst returns false for an empty result, so no rows gives an empty list, never
		// null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Business business = new Business();
				business.setId(cursor.getString(cursor
						.getColumnIndex(key_id)));
				business.setServer_id(cursor.getString(cursor
						.getColumnIndex(key_server_id)));
				business.setBusiness_address(cursor.getString(cursor
						.getColumnIndex(key_business_address)));
				business.setBusiness_category_name(cursor.getString(cursor
						.getColumnIndex(key_business_category_name)));
				business.setBusiness_description(cursor.getString(cursor
						.getColumnIndex(key_business_description)));
				business.setBusiness_display_type(cursor.getString(cursor
						.getColumnIndex(key_business_display_type)));
				business.setBusiness_email(cursor.getString(cursor
						.getColumnIndex(key_business_email)));
				business.setBusiness_item_id(cursor.getString(cursor
						.getColumnIndex(key_business_id)));
				business.setBusiness_isFeatured(cursor.getString(cursor
						.getColumnIndex(key_business_is_featured)));
				business.setBusiness_isNew(cursor.getString(cursor
						.getColumnIndex(key_business_is_new)));
				business.setBusiness_local_deal(cursor.getString(cursor
						.getColumnIndex(key_business_local_deal)));
				business.setBusiness_local_deal_description(cursor
						.getString(cursor
								.getColumnIndex(key_business_local_deal_description)));
				business.setBusiness_name(cursor.getString(cursor
						.getColumnIndex(key_business_name)));
				// The raw open-hours text is stored first, so it survives even when the JSON parse
				// below fails.
				String openhours_str = cursor.getString(cursor
						.getColumnIndex(key_business_openhours));
				business.setBusiness_open_hours(openhours_str);
				if (openhours_str != null && openhours_str.length() > 0) {
					try {
						// Expects a JSON object keyed by the Constants.shortWEEK_DAYS names, and a
						// day missing from it becomes an empty string. Malformed JSON is swallowed
						// and leaves all seven day fields unset.
						JSONObject openhours_obj = new JSONObject(openhours_str);
						business.setBusiness_hours_sun(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Sun.toString(), ""));
						business.setBusiness_hours_mon(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Mon.toString(), ""));
						business.setBusiness_hours_tue(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Tue.toString(), ""));
						business.setBusiness_hours_wed(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Wed.toString(), ""));
						business.setBusiness_hours_thu(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Thu.toString(), ""));
						business.setBusiness_hours_fri(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Fri.toString(), ""));
						business.setBusiness_hours_sat(openhours_obj.optString(
								Constants.shortWEEK_DAYS.Sat.toString(), ""));
					} catch (JSONException e) {
					}
				}
				business.setBusiness_phone(cursor.getString(cursor
						.getColumnIndex(key_business_phone)));
				business.setBusiness_sub_category(cursor.getString(cursor
						.getColumnIndex(key_business_sub_category)));
				business.setBusiness_thumb(cursor.getString(cursor
						.getColumnIndex(key_business_thumb)));
				business.setBusiness_website(cursor.getString(cursor
						.getColumnIndex(key_business_website)));
				// category_id becomes the business parent id, matching what saveBusiness writes.
				business.setBusiness_parent_id(cursor.getString(cursor
						.getColumnIndex(key_category_id)));
				business.setBusiness_latitude(cursor.getString(cursor
						.getColumnIndex(key_latitude)));
				business.setBusiness_longitude(cursor.getString(cursor
						.getColumnIndex(key_longitude)));
				business.setBusiness_menu_id(cursor.getString(cursor
						.getColumnIndex(key_menu_id)));
				business.setBusiness_custom_url(cursor.getString(cursor
						.getColumnIndex(key_business_custom_url)));
				business.setBusiness_custom_url_button_title(cursor.getString(cursor.getColumnIndex(key_business_custom_url_button_title)));
				business.setBusiness_custom_url_device_id_needed(cursor.getString(cursor.getColumnIndex(key_business_custom_url_device_id_needed)));
				business.setBusiness_custom_url_navigation_type(cursor.getString(cursor.getColumnIndex(key_business_custom_url_navigation_type)));
				business.setBusiness_custom_url_open_external(cursor.getString(cursor.getColumnIndex(key_business_custom_url_open_external)));
				businesses.add(business);
			} while (cursor.moveToNext());

		}

		return businesses;
	}

	/**
	 * Writes every column getBusiness reads, including the local Id. replace inserts the row, or,
	 * when a unique key of the table matches an existing row, deletes that row and inserts this
	 * one in its place; the other save methods behave the same way.
	 */
	public void saveBusiness(final Business bItem) {
		ContentValues values = new ContentValues();
		values.put(key_id, bItem.getId());
		values.put(key_server_id, bItem.getServer_id());
		values.put(key_business_address,bItem.getBusiness_address());
		values.put(key_business_category_name,bItem.getBusiness_category_name());
		values.put(key_business_description,bItem.getBusiness_description());
		values.put(key_business_display_type,bItem.getBusiness_display_type());
		values.put(key_business_email, bItem.getBusiness_email());
		values.put(key_business_id, bItem.getBusiness_item_id());
		values.put(key_business_is_featured, bItem.getBusiness_isFeatured());
		values.put(key_business_is_new, bItem.getBusiness_isNew());
		values.put(key_business_local_deal, bItem.getBusiness_local_deal());
		values.put(key_business_local_deal_description,
				bItem.getBusiness_local_deal_description());
		values.put(key_business_name, bItem.getBusiness_name());
		// Only the raw open-hours JSON is stored; the per-day fields that getBusiness fills are
		// derived again on each read.
		values.put(key_business_openhours, bItem.getBusiness_open_hours());
		values.put(key_business_phone, bItem.getBusiness_phone());
		values.put(key_business_sub_category,bItem.getBusiness_sub_category());
		values.put(key_business_thumb, bItem.getBusiness_thumb());
		values.put(key_business_website, bItem.getBusiness_website());
		values.put(key_category_id, bItem.getBusiness_parent_id());
		values.put(key_latitude, bItem.getBusiness_latitude());
		values.put(key_longitude, bItem.getBusiness_longitude());
		values.put(key_menu_id, bItem.getBusiness_menu_id());
		values.put(key_business_custom_url, bItem.getBusiness_custom_url());
		values.put(key_business_custom_url_button_title, bItem.getBusiness_custom_url_button_title());
		values.put(key_business_custom_url_device_id_needed, bItem.getBusiness_custom_url_device_id_needed());
		values.put(key_business_custom_url_navigation_type, bItem.getBusiness_custom_url_navigation_type());
		values.put(key_business_custom_url_open_external, bItem.getBusiness_custom_url_open_external());		
		database.replace(tableName[0], null, values);
	}

	/**
	 * Deletes every row with this business_id in all categories and returns how many were removed.
	 * The id is bound, so it needs no quoting.
	 */
	public int removeSpecific_Business(final String id) {
		return database.delete(tableName[0], "business_id = ?", new String[] { id });
	}

	/**
	 * A null where clause deletes every row, and the return value is the number removed.
	 */
	public int removeAll_Business() {
		return database.delete(tableName[0], null, null);
	}

	/**
	 * Removes only the businesses filed under one category_id.
	 */
	public int removeCategoryContent_Business(String id) {
		return database.delete(tableName[0], "category_id = ?",
				new String[] { id });
	}

	/***********************************************
	 * calendar event table
	 *************************************************************/
	public int removeSpecific_Event(String id) {
		// Deletes from the event table only; rows in CALENDAR are not affected.
		return database.delete(tableName[5], "event_id = ?",
				new String[] { id });
	}

	public int removeAll_Events() {
		return database.delete(tableName[5], null, null);
	}

	public List<CalendarEvent> getCalendarEvents(String query,
			final int offset, final int limit) {
		// Reads the CALENDAR column set and runs the query with no bind arguments, so the query
		// must contain no ? and be fully formatted. Id is looked up here as lower-case id.
		List<CalendarEvent> list = new ArrayList<CalendarEvent>();
		String newQuery = query;
		// Same paging rule as getBusiness: only a positive limit adds LIMIT and OFFSET.
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				CalendarEvent cEvent_Item = new CalendarEvent();
				cEvent_Item.setId(cursor.getString(cursor.getColumnIndex(key_id.toLowerCase())));
				cEvent_Item.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				cEvent_Item.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				cEvent_Item.setCalendar_type(cursor.getString(cursor.getColumnIndex(key_calendar_type)));
				cEvent_Item.setStartdate(cursor.getString(cursor.getColumnIndex(key_startdate)));
				cEvent_Item.setEnddate(cursor.getString(cursor.getColumnIndex(key_enddate)));
				cEvent_Item.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				cEvent_Item.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				cEvent_Item.setVenue(cursor.getString(cursor.getColumnIndex(key_venue)));
				cEvent_Item.setImage(cursor.getString(cursor.getColumnIndex(key_image)));
				cEvent_Item.setStarttime(cursor.getString(cursor.getColumnIndex(key_starttime)));
				cEvent_Item.setEndtime(cursor.getString(cursor.getColumnIndex(key_endtime)));
				cEvent_Item.setRec_type(cursor.getString(cursor.getColumnIndex(key_rec_type)));
				cEvent_Item.setIteration_enddate(cursor.getString(cursor.getColumnIndex(key_iteration_enddate)));
				cEvent_Item.setEvent_length(cursor.getString(cursor.getColumnIndex(key_event_length)));
				cEvent_Item.setAddedon(cursor.getString(cursor.getColumnIndex(key_addedon)));
				// These lookups spell the column names as literals, which equal key_updatedon,
				// key_event_pid, key_address, key_latitude, key_longitude and key_cityhash_id.
				cEvent_Item.setUpdatedon(cursor.getString(cursor.getColumnIndex("updatedon")));
				cEvent_Item.setEvent_id(cursor.getString(cursor.getColumnIndex(key_event_id)));
				cEvent_Item.setEvent_pid(cursor.getString(cursor.getColumnIndex("event_pid")));
				cEvent_Item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				cEvent_Item.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				cEvent_Item.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				cEvent_Item.setCityhash_id(cursor.getString(cursor.getColumnIndex("cityhash_id")));
				list.add(cEvent_Item);
			} while (cursor.moveToNext());
		}
		return list;
	}

	/********************************************************* Category Table ****************************************************************/

	public List<Category> getCategory(String query) {
		// No paging here, so the whole result is returned. menu_id becomes the category's main
		// parent id, mirroring saveCategory.
		List<Category> category_List = new ArrayList<Category>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Category category_Item = new Category();
				category_Item.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				category_Item.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				category_Item.setCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display_type)));
				category_Item.setCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
				category_Item.setMain_parent_id(cursor.getString(cursor.getColumnIndex("menu_id")));
				category_Item.setCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
				category_Item.setCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				category_Item.setCategory_image_url(cursor.getString(cursor.getColumnIndex(key_image_url)));
				category_List.add(category_Item);
			} while (cursor.moveToNext());
		}
		return category_List;

	}

	/**
	 * Stores the same eight columns that getCategory reads, in the category table, tableName[1].
	 */
	public void saveCategory(Category cItem) {
		ContentValues values = new ContentValues();
		values.put(key_id, cItem.getId());
		values.put(key_server_id, cItem.getServer_id());
		values.put(key_display_type,cItem.getCategory_display_type());
		values.put(key_cat_id, cItem.getCategory_id());
		values.put("menu_id",cItem.getMain_parent_id());
		values.put(key_name, cItem.getCategory_name());
		values.put(key_sort_order, cItem.getCategory_sort_order());
		values.put(key_image_url, cItem.getCategory_image_url());

		database.replace(tableName[1], null, values);
	}

	/**
	 * Deletes by cat_id, the category's own id, not by the local Id.
	 */
	public int removeSpecific_Category(String id) {
		return database.delete(tableName[1], "cat_id = ?", new String[] { id });
	}

	public int removeAll_Category() {
		return database.delete(tableName[1], null, null);
	}

	/********************************************************* SubCategory Table ****************************************************************/

	public boolean hasSubCat(String query) {
		// Returns true when the query yields at least one row, and a null cursor counts as no
		// rows. Pair it with hasSubCategory, whose LIMIT 1 keeps the count at one at most.
		Cursor cursor = database.rawQuery(query, null);

		if (cursor != null && cursor.getCount() > 0) {
			return true;
		}
		return false;
	}

	public List<SubCategory> getSubCategory(String query) {
		// The column-to-field mapping crosses names: category_id fills the subcategory's cat id,
		// cat_id fills its own id, and display fills its display type. saveSubCategory uses the
		// same pairing, so a save followed by a read returns the same fields.
		List<SubCategory> subCategory_List = new ArrayList<SubCategory>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				SubCategory subCategory_Item = new SubCategory();
				subCategory_Item.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				subCategory_Item.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				subCategory_Item.setSubCategory_cat_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				subCategory_Item.setSubCategory_display_type(cursor.getString(cursor.getColumnIndex(key_display)));
				subCategory_Item.setSubCategory_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
				subCategory_Item.setMedia_type(cursor.getString(cursor.getColumnIndex(key_media_type)));
				subCategory_Item.setMenu_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				subCategory_Item.setSubCategory_name(cursor.getString(cursor.getColumnIndex(key_name)));
				subCategory_Item.setSocial_media_news(cursor.getString(cursor.getColumnIndex(key_social_media_news)));
				subCategory_Item.setSubCategory_sort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				subCategory_List.add(subCategory_Item);
			} while (cursor.moveToNext());
		}
		return subCategory_List;

	}

	public void saveSubCategory(SubCategory subCatItem) {
		ContentValues values = new ContentValues();
		values.put(key_id, subCatItem.getId());
		values.put(key_server_id, subCatItem.getServer_id());
		values.put(key_category_id, subCatItem.getSubCategory_cat_id());
		values.put(key_display, subCatItem.getSubCategory_display_type());
		values.put(key_cat_id, subCatItem.getSubCategory_id());
		values.put(key_media_type, subCatItem.getMedia_type());
		values.put(key_menu_id, subCatItem.getMenu_parent_id());
		values.put(key_name, subCatItem.getSubCategory_name());
		values.put(key_social_media_news, subCatItem.getSocial_media_news());
		values.put(key_sort_order, subCatItem.getSubCategory_sort_order());

		// Written to the subcategory table, tableName[14].
		database.replace(tableName[14], null, values);
	}

	/**
	 * Matches cat_id, which for subcategories holds the subcategory's own id.
	 */
	public int removeSpecific_SubCategory(String id) {
		return database
				.delete(tableName[14], "cat_id = ?", new String[] { id });
	}

	public int removeAll_SubCategory() {
		return database.delete(tableName[14], null, null);
	}

	/******************************************************** City Hall Table ****************************************************************/
	public List<CityHall> getCityHall(String query, final int offset,
			final int limit) {
		// Reads both the generic sort_order and cityhall_sort_order into separate fields, while
		// the templates order only by sort_order.
		List<CityHall> cityHall_List = new ArrayList<CityHall>();
		String newQuery = query;
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				CityHall cityHall_item = new CityHall();
				cityHall_item.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				cityHall_item.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				cityHall_item.setCityhall_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				cityHall_item.setCityhall_category_display_type(cursor.getString(cursor.getColumnIndex(key_cityhall_category_display_type)));
				cityHall_item.setCityhall_category_order(cursor.getString(cursor.getColumnIndex(key_cityhall_category_order)));
				cityHall_item.setCityhall_description(cursor.getString(cursor.getColumnIndex(key_cityhall_description)));
				cityHall_item.setCityhall_email(cursor.getString(cursor.getColumnIndex(key_cityhall_email)));
				cityHall_item.setCityhall_fb(cursor.getString(cursor.getColumnIndex(key_cityhall_fb)));
				cityHall_item.setCityhall_id(cursor.getString(cursor.getColumnIndex(key_cityhall_id)));
				cityHall_item.setCityhall_insta(cursor.getString(cursor.getColumnIndex(key_cityhall_insta)));
				cityHall_item.setCityhall_linkedin(cursor.getString(cursor.getColumnIndex(key_cityhall_linkdin)));
				cityHall_item.setCityhall_name(cursor.getString(cursor.getColumnIndex(key_cityhall_name)));
				cityHall_item.setCityhall_phone(cursor.getString(cursor.getColumnIndex(key_cityhall_phone)));
				cityHall_item.setCityhall_sort_order(cursor.getString(cursor.getColumnIndex(key_cityhall_sort_order)));
				cityHall_item.setCityhall_thumb(cursor.getString(cursor.getColumnIndex(key_cityhall_thumb)));
				cityHall_item.setCityhall_title(cursor.getString(cursor.getColumnIndex(key_cityhall_title)));
				cityHall_item.setCityhall_twitter(cursor.getString(cursor.getColumnIndex(key_cityhall_twitter)));
				cityHall_item.setCityhall_website(cursor.getString(cursor.getColumnIndex(key_cityhall_website)));
				cityHall_item.setCityhall_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				cityHall_item.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				cityHall_List.add(cityHall_item);
			} while (cursor.moveToNext());
		}
		return cityHall_List;
	}

	/**
	 * Mirrors getCityHall column for column. key_cityhall_linkdin receives the
	 * getCityhall_linkedin value, so those two spellings must stay paired.
	 */
	public void saveCityHall(CityHall cityHallObj) {
		ContentValues values = new ContentValues();
		values.put(key_id, cityHallObj.getId());
		values.put(key_server_id, cityHallObj.getServer_id());
		values.put(key_category_id,cityHallObj.getCityhall_parent_id());
		values.put(key_cityhall_category_display_type,cityHallObj.getCityhall_category_display_type());
		values.put(key_cityhall_category_order,cityHallObj.getCityhall_category_order());
		values.put(key_cityhall_description,cityHallObj.getCityhall_description());
		values.put(key_cityhall_email,cityHallObj.getCityhall_email());
		values.put(key_cityhall_fb,cityHallObj.getCityhall_fb());
		values.put(key_cityhall_id,cityHallObj.getCityhall_id());
		values.put(key_cityhall_insta,cityHallObj.getCityhall_insta());
		values.put(key_cityhall_linkdin,cityHallObj.getCityhall_linkedin());
		values.put(key_cityhall_name,cityHallObj.getCityhall_name());
		values.put(key_cityhall_phone,cityHallObj.getCityhall_phone());
		values.put(key_cityhall_sort_order,cityHallObj.getCityhall_sort_order());
		values.put(key_cityhall_thumb,cityHallObj.getCityhall_thumb());
		values.put(key_cityhall_title,cityHallObj.getCityhall_title());
		values.put(key_cityhall_twitter,cityHallObj.getCityhall_twitter());
		values.put(key_cityhall_website,cityHallObj.getCityhall_website());
		values.put(key_menu_id, cityHallObj.getCityhall_menu_id());
		values.put(key_sort_order, cityHallObj.getSort_order());

		database.replace(tableName[2], null, values);

	}

	/**
	 * Deletes by cityhall_id in all categories.
	 */
	public int removeSpecific_CityHall(String id) {
		return database.delete(tableName[2], "cityhall_id = ?",
				new String[] { id });
	}

	/**
	 * Removes every city hall row filed under one category_id.
	 */
	public int removeCategoryContent_CityHall(String id) {
		return database.delete(tableName[2], "category_id = ?",
				new String[] { id });
	}

	public int removeAll_CityHall() {
		return database.delete(tableName[2], null, null);
	}

	/*****************************************************************
	 * Dashboard Menu Table
	 ***************************************************************************************/
	public List<DashboardMenu> getDashboardMenu(String query) {
		// Reads rows of the shared menu table, tableName[6]. Which rows count as dashboard items
		// depends only on the query, for example getDashBoard_All, and the cache column is copied
		// into the webCatch field.
		List<DashboardMenu> dashboard_List = new ArrayList<DashboardMenu>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				DashboardMenu dMenu = new DashboardMenu();
				dMenu.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				dMenu.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				dMenu.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
				dMenu.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
				dMenu.setMenu_item_displayOnDashboard(cursor.getString(cursor.getColumnIndex(key_display_on_dashboard)));
				dMenu.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
				dMenu.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
				dMenu.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				dMenu.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				dMenu.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));
				dMenu.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				dMenu.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				dMenu.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
				dMenu.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				dMenu.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
				dMenu.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
				dMenu.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				dMenu.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
				dMenu.setMenu_web_navigationType(cursor.getString(cursor.getColumnIndex(key_navigation_type)));
				dMenu.setMenu_web_openExternalBrowser(cursor.getString(cursor.getColumnIndex(key_open_external_browser)));
				dMenu.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
				dMenu.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
				
				dMenu.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
				dMenu.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
				dMenu.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
				dMenu.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
				dMenu.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
				dMenu.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));			
				dMenu.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
				
				dMenu.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
				dMenu.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
				dMenu.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
				dashboard_List.add(dMenu);
			} while (cursor.moveToNext());

		}
		return dashboard_List;
	}

	/**
	 * Writes to the same menu table as saveMenu but does not put menu_header_name. Because replace
	 * removes a conflicting row and inserts a fresh one, a row replaced through this method gets
	 * that column's default in place of any header saved earlier.
	 */
	public void saveDashBoardMenu(DashboardMenu dMenu) {
		ContentValues values = new ContentValues();
		values.put(key_id, dMenu.getId());
		values.put(key_server_id, dMenu.getServer_id());
		values.put(key_cache, dMenu.getMenu_webCatch());
		values.put(key_dashboard_type,dMenu.getDashboard_type());
		values.put(key_display_on_dashboard,dMenu.getMenu_item_displayOnDashboard());
		values.put(key_display_on_menu,dMenu.getMenu_item_displayOnMenu());
		values.put(key_menu_item_category_id,dMenu.getMenu_item_category_id());
		values.put(key_menu_item_detail_id,dMenu.getmenu_item_detail_id());
		values.put(key_menu_item_details,dMenu.getmenu_item_details());
		values.put(key_menu_item_html_content,dMenu.getMenu_item_data());
		values.put(key_menu_item_icon, dMenu.getmenu_item_icon());
		values.put(key_menu_item_id, dMenu.getmenu_item_id());
		values.put(key_menu_item_name, dMenu.getmenu_item_name());
		values.put(key_menu_item_parent_id, dMenu.getmenu_item_parent_id());
		values.put(key_menu_item_sort_order, dMenu.getmenu_item_sort_order());
		values.put(key_menu_item_subtype, dMenu.getmenu_item_subtype());
		values.put(key_menu_item_type, dMenu.getmenu_item_type());
		values.put(key_menu_item_url, dMenu.getMenu_item_url());
		values.put(key_navigation_type, dMenu.getMenu_web_navigationType());
		values.put(key_open_external_browser,dMenu.getMenu_web_openExternalBrowser());
		values.put(key_show_alert, dMenu.getShow_alert());
		values.put(key_sidemenu_icon, dMenu.getSidemenu_icon());
		
		values.put(key_menu_item_bgcolor, dMenu.getMenu_item_bgcolor());
		values.put(key_menu_item_app_url, dMenu.getMenu_item_app_url());
		values.put(key_ios_url, dMenu.getIos_url());
		values.put(key_ios_app_url, dMenu.getIos_app_url());
		values.put(key_android_url, dMenu.getAndroid_url());
		values.put(key_android_app_url, dMenu.getAndroid_app_url());		
		values.put(key_device_id_needed, dMenu.getDevice_id_needed());
		values.put(key_rai_kml_url, dMenu.getRai_kml_url());
		values.put(key_show_post_comments, dMenu.getShow_post_comments());
		values.put(key_show_view_comments, dMenu.getShow_view_comments());
		
		database.replace(tableName[6], null, values);

	}

	/**
	 * Runs the same delete as removeSpecific_Menu: both target the shared menu table by
	 * menu_item_id, so the item leaves both the dashboard and the side menu.
	 */
	public int removeSpecific_DashboardMenu(String id) {
		return database.delete(tableName[6], "menu_item_id = ?",new String[] { id });
	}

	/**
	 * Empties the whole shared menu table, side-menu rows included.
	 */
	public int removeAll_DashboardMenu() {
		return database.delete(tableName[6], null, null);
	}

	/*******************************************************
	 * Menu Table
	 *************************************************************************************/

	public List<Menus> getMenu(String query) {
		// Uses the same column mapping as getDashboardMenu and also sets two shared icons as a
		// side effect.
		List<Menus> menu_List = new ArrayList<Menus>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Menus mMenu = new Menus();
			
				mMenu.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				mMenu.setServer_id( cursor.getString(cursor.getColumnIndex(key_server_id)));
				mMenu.setMenu_webCatch(cursor.getString(cursor.getColumnIndex(key_cache)));
				mMenu.setDashboard_type(cursor.getString(cursor.getColumnIndex(key_dashboard_type)));
				mMenu.setMenu_item_displayOnDashboard(cursor.getString(cursor.getColumnIndex(key_display_on_dashboard)));
				mMenu.setMenu_item_displayOnMenu(cursor.getString(cursor.getColumnIndex(key_display_on_menu)));
				mMenu.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
				mMenu.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				mMenu.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				mMenu.setMenu_item_data(cursor.getString(cursor.getColumnIndex(key_menu_item_html_content)));
				mMenu.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				
				mMenu.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				mMenu.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));

				// remember the icons of the report and opinion menus
				if (!(Functions.Trim(mMenu.getmenu_item_name())).equalsIgnoreCase("businesses"))
				{
					// Runs after both the icon and the name are set on the bean, because it reads
					// the icon through the bean. Names are trimmed and compared ignoring case: a
					// reportanissue row sets Constants.reportIcon and an opinion row sets
					// Constants.opinionIcon. When several rows match, the last one read wins.
					if ((Functions.Trim(mMenu.getmenu_item_name())).equalsIgnoreCase("reportanissue")) {
						Constants.reportIcon = mMenu.getmenu_item_icon();
					}
					else if ((Functions.Trim(mMenu.getmenu_item_name())).equalsIgnoreCase("opinion")) {
						Constants.opinionIcon = mMenu.getmenu_item_icon();
					}
				}
				
				mMenu.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				mMenu.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
				mMenu.setmenu_item_subtype(cursor.getString(cursor.getColumnIndex(key_menu_item_subtype)));
				mMenu.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				mMenu.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
				mMenu.setMenu_web_navigationType(cursor.getString(cursor.getColumnIndex(key_navigation_type)));
				mMenu.setMenu_web_openExternalBrowser(cursor.getString(cursor.getColumnIndex(key_open_external_browser)));
				mMenu.setShow_alert(cursor.getString(cursor.getColumnIndex(key_show_alert)));
				mMenu.setSidemenu_icon(cursor.getString(cursor.getColumnIndex(key_sidemenu_icon)));
				
				
				mMenu.setMenu_item_bgcolor(cursor.getString(cursor.getColumnIndex(key_menu_item_bgcolor)));
				mMenu.setMenu_item_app_url(cursor.getString(cursor.getColumnIndex(key_menu_item_app_url)));
				mMenu.setIos_url(cursor.getString(cursor.getColumnIndex(key_ios_url)));
				mMenu.setIos_app_url(cursor.getString(cursor.getColumnIndex(key_ios_app_url)));
				mMenu.setAndroid_url(cursor.getString(cursor.getColumnIndex(key_android_url)));
				mMenu.setAndroid_app_url(cursor.getString(cursor.getColumnIndex(key_android_app_url)));
				mMenu.setDevice_id_needed(cursor.getString(cursor.getColumnIndex(key_device_id_needed)));
				
				mMenu.setRai_kml_url(cursor.getString(cursor.getColumnIndex(key_rai_kml_url)));
				mMenu.setShow_post_comments(cursor.getString(cursor.getColumnIndex(key_show_post_comments)));
				mMenu.setShow_view_comments(cursor.getString(cursor.getColumnIndex(key_show_view_comments)));
				menu_List.add(mMenu);
			} while (cursor.moveToNext());

		}
		return menu_List;
	}

	/**
	 * Puts the same columns as saveDashBoardMenu plus menu_header_name; the order of the puts has
	 * no effect on the stored row.
	 */
	public void saveMenu(Menus mMenu) {
		ContentValues values = new ContentValues();
		values.put(key_menu_item_id, mMenu.getmenu_item_id());
		values.put(key_id, mMenu.getId());
		values.put(key_server_id, mMenu.getServer_id());
		values.put(key_cache, mMenu.getMenu_webCatch());
		values.put(key_dashboard_type,mMenu.getDashboard_type());
		values.put(key_display_on_dashboard,mMenu.getMenu_item_displayOnDashboard());
		values.put(key_display_on_menu,mMenu.getMenu_item_displayOnMenu());
		values.put(key_menu_item_category_id, mMenu.getMenu_item_category_id());
		values.put(key_menu_item_detail_id,mMenu.getmenu_item_detail_id());
		values.put(key_menu_item_details,mMenu.getmenu_item_details());
		values.put(key_menu_item_html_content,mMenu.getMenu_item_data());
		values.put(key_menu_item_icon, mMenu.getmenu_item_icon());
		values.put(key_menu_item_name, mMenu.getmenu_item_name());
		values.put(key_menu_item_parent_id, mMenu.getmenu_item_parent_id());
		values.put(key_menu_item_sort_order, mMenu.getmenu_item_sort_order());
		values.put(key_menu_item_subtype, mMenu.getmenu_item_subtype());
		values.put(key_menu_item_type, mMenu.getmenu_item_type());
		values.put(key_menu_item_url, mMenu.getMenu_item_url());
		values.put(key_navigation_type, mMenu.getMenu_web_navigationType());
		values.put(key_open_external_browser,mMenu.getMenu_web_openExternalBrowser());
		values.put(key_show_alert, mMenu.getShow_alert());
		values.put(key_sidemenu_icon, mMenu.getSidemenu_icon());
		// toString is called on the header name, so a null header name throws NullPointerException
		// before anything is stored. getMenu_ByHeader upper-cases this column when matching, so
		// the case stored here does not matter.
		values.put(key_menu_HeaderName, mMenu.getMenu_HeaderName().toString());
	
		values.put(key_menu_item_bgcolor, mMenu.getMenu_item_bgcolor());
		values.put(key_menu_item_app_url, mMenu.getMenu_item_app_url());
		values.put(key_ios_url, mMenu.getIos_url());
		values.put(key_ios_app_url, mMenu.getIos_app_url());
		values.put(key_android_url, mMenu.getAndroid_url());
		values.put(key_android_app_url, mMenu.getAndroid_app_url());		
		values.put(key_device_id_needed, mMenu.getDevice_id_needed());
		values.put(key_rai_kml_url, mMenu.getRai_kml_url());
		values.put(key_show_post_comments, mMenu.getShow_post_comments());
		values.put(key_show_view_comments, mMenu.getShow_view_comments());
		
		database.replace(tableName[6], null, values);

	}

	public int removeSpecific_Menu(String id) {
		return database.delete(tableName[6], "menu_item_id = ?",
				new String[] { id });
	}

	public int removeAll_Menu() {
		return database.delete(tableName[6], null, null);
	}

	/******************************************************** News Table ****************************************************************/
	public List<News> getNews(String query, final int offset, final int limit) {
		// Same paging rule as the other readers. Both image columns are read before the show-image
		// flag is derived from them.
		List<News> news_List = new ArrayList<News>();
		String newQuery = query;
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				News newsObj = new News();
				newsObj.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				newsObj.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				newsObj.setNews_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				newsObj.setNews_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				newsObj.setNews_category(cursor.getString(cursor.getColumnIndex(key_news_category)));
				newsObj.setNews_category_order(cursor.getString(cursor.getColumnIndex(key_news_category_order)));
				newsObj.setNews_date(cursor.getString(cursor.getColumnIndex(key_news_date)));
				newsObj.setNews_description(cursor.getString(cursor.getColumnIndex(key_news_description)));
				newsObj.setNews_display_type(cursor.getString(cursor.getColumnIndex(key_news_display_type)));
				newsObj.setNews_id(cursor.getString(cursor.getColumnIndex(key_news_id)));
				newsObj.setNews_sort_order(cursor.getString(cursor.getColumnIndex(key_news_order)));
				newsObj.setNews_image(cursor.getString(cursor.getColumnIndex(key_news_image)));
				newsObj.setNews_thumb_image(cursor.getString(cursor.getColumnIndex(key_news_thumb)));
				// Both columns must hold text, because a SQL NULL comes back from getString as
				// null and equalsIgnoreCase on it throws. The flag is empty only when image and
				// thumb both hold the literal word null in any letter case. An image of null with
				// a thumb of a.jpg gives true, and when the image is not null the thumb is never
				// checked.
				if (newsObj.getNews_image().equalsIgnoreCase("null") && newsObj.getNews_thumb_image().equalsIgnoreCase("null")) {
					newsObj.setNews_showImage("");
				} else {
					newsObj.setNews_showImage("true");
				}
				newsObj.setNews_title(cursor.getString(cursor.getColumnIndex(key_news_title)));
				newsObj.setNews_type(cursor.getString(cursor.getColumnIndex(key_news_type)));
				newsObj.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				newsObj.setNews_youtube_url(cursor.getString(cursor.getColumnIndex(key_youtube_url)));
				news_List.add(newsObj);
			} while (cursor.moveToNext());

		}
		return news_List;
	}

	/**
	 * Stores image and thumb but not the derived show-image flag, which getNews recomputes on
	 * every read.
	 */
	public void saveNews(News obj) {
		ContentValues values = new ContentValues();
		values.put(key_id, obj.getId());
		values.put(key_server_id, obj.getServer_id());
		values.put(key_category_id, obj.getNews_parent_id());
		values.put(key_menu_id, obj.getNews_menu_id());	
		values.put(key_news_category, obj.getNews_category());
		values.put(key_news_category_order, obj.getNews_category_order());
		values.put(key_news_date, obj.getNews_date());
		values.put(key_news_description, obj.getNews_description());
		values.put(key_news_display_type, obj.getNews_display_type());
		values.put(key_news_id, obj.getNews_id());
		values.put(key_news_image, obj.getNews_image());
		values.put(key_news_order, obj.getNews_sort_order());
		values.put(key_news_thumb, obj.getNews_thumb_image());
		values.put(key_news_title, obj.getNews_title());
		values.put(key_news_type, obj.getNews_type());
		values.put(key_sort_order, obj.getSort_order());
		values.put(key_youtube_url, obj.getNews_youtube_url());
		
		database.replace(tableName[7], null, values);
	}

	public int removeSpecific_News(String id) {
		return database.delete(tableName[7], "news_id = ?",
				new String[] { id });
	}

	/**
	 * Despite its name this matches menu_id, so it removes every news row of one menu, unlike the
	 * category_id match used for businesses, city hall and places.
	 */
	public int removeCategoryContent_News(String id) {
		return database.delete(tableName[7], "menu_id = ?",
				new String[] { id });
	}

	public int removeAll_News() {
		return database.delete(tableName[7], null, null);
	}

	/*******************************************************
	 * News_Feed_Menu
	 *************************************************************************************/
	public List<NewsFeedMenu> getNewsFeedMenu(String query) {
		// No paging; reads the smaller menu column set of news_feed_menu, tableName[8].
		List<NewsFeedMenu> newsFeedMenu_List = new ArrayList<NewsFeedMenu>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				NewsFeedMenu newsFeedMenu_Item = new NewsFeedMenu();
				newsFeedMenu_Item.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				newsFeedMenu_Item.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				newsFeedMenu_Item.setMenu_item_category_id(cursor.getString(cursor.getColumnIndex(key_menu_item_category_id)));
				newsFeedMenu_Item.setmenu_item_detail_id(cursor.getString(cursor.getColumnIndex(key_menu_item_detail_id)));
				newsFeedMenu_Item.setmenu_item_details(cursor.getString(cursor.getColumnIndex(key_menu_item_details)));
				newsFeedMenu_Item.setmenu_item_icon(cursor.getString(cursor.getColumnIndex(key_menu_item_icon)));
				newsFeedMenu_Item.setmenu_item_id(cursor.getString(cursor.getColumnIndex(key_menu_item_id)));
				newsFeedMenu_Item.setmenu_item_name(cursor.getString(cursor.getColumnIndex(key_menu_item_name)));
				newsFeedMenu_Item.setmenu_item_parent_id(cursor.getString(cursor.getColumnIndex(key_menu_item_parent_id)));
				newsFeedMenu_Item.setmenu_item_sort_order(cursor.getString(cursor.getColumnIndex(key_menu_item_sort_order)));
				newsFeedMenu_Item.setmenu_item_type(cursor.getString(cursor.getColumnIndex(key_menu_item_type)));
				newsFeedMenu_Item.setMenu_item_url(cursor.getString(cursor.getColumnIndex(key_menu_item_url)));
				newsFeedMenu_List.add(newsFeedMenu_Item);
			} while (cursor.moveToNext());

		}
		return newsFeedMenu_List;

	}

	public void saveNewsFeedMenu(NewsFeedMenu obj) {
		ContentValues values = new ContentValues();
		values.put(key_id, obj.getId());
		values.put(key_server_id, obj.getServer_id());
		values.put(key_menu_item_category_id, obj.getMenu_item_category_id());
		values.put(key_menu_item_detail_id, obj.getmenu_item_detail_id());
		values.put(key_menu_item_details, obj.getmenu_item_details());
		values.put(key_menu_item_icon, obj.getmenu_item_icon());
		values.put(key_menu_item_id, obj.getmenu_item_id());
		values.put(key_menu_item_name, obj.getmenu_item_name());
		values.put(key_menu_item_parent_id, obj.getmenu_item_parent_id());
		values.put(key_menu_item_sort_order, obj.getmenu_item_sort_order());
		values.put(key_menu_item_type, obj.getmenu_item_type());
		values.put(key_menu_item_url, obj.getMenu_item_url());

		database.replace(tableName[8], null, values);
	}

	/**
	 * Deletes by menu_item_id from news_feed_menu only; the main menu table is untouched.
	 */
	public int removeSpecific_NewsFeed(String id) {
		return database.delete(tableName[8], "menu_item_id = ?", new String[] { id });
	}

	public int removeAll_NewsFeedMenu() {
		return database.delete(tableName[8], null, null);
	}

	/******************************************************** Opinion Table ****************************************************************/

	public List<Opinion> getOpinions(String query, final int offset, final int limit) {
		// Paged like the other readers. Counts and flags such as likes and has-more are kept as
		// strings.
		List<Opinion> opinions = new ArrayList<Opinion>();
		String newQuery = query;
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Opinion opinion = new Opinion();
				opinion.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				opinion.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				opinion.setBackgroundThumb(cursor.getString(cursor.getColumnIndex(key_background_thumb)));
				opinion.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(key_background_url)));
				opinion.setHasMoreComments(cursor.getString(cursor.getColumnIndex(key_comments_has_more)));
				opinion.setEndDate(cursor.getString(cursor.getColumnIndex(key_date_end)));
				opinion.setStartDate(cursor.getString(cursor.getColumnIndex(key_date_start)));
				opinion.setDescription(cursor.getString(cursor.getColumnIndex(key_description)));
				opinion.setOpinionId(cursor.getString(cursor.getColumnIndex(key_opinion_id)));
				opinion.setReason(cursor.getString(cursor.getColumnIndex(key_reason_for_listing)));
				opinion.setSortOrder(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				opinion.setTitle(cursor.getString(cursor.getColumnIndex(key_title)));
				opinion.setTotalComments(cursor.getString(cursor.getColumnIndex(key_total_comments)));
				opinion.setTotalDislikes(cursor.getString(cursor.getColumnIndex(key_total_dislikes)));
				opinion.setTotalLikes(cursor.getString(cursor.getColumnIndex(key_total_likes)));
				opinion.setUserEmail(cursor.getString(cursor.getColumnIndex(key_user_email)));
				opinion.setUserLike(cursor.getString(cursor.getColumnIndex(key_user_like)));
				opinion.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));
				opinion.setView_all_comments(cursor.getString(cursor.getColumnIndex(key_view_all_comments)));
				opinions.add(opinion);
			} while (cursor.moveToNext());

		}
		return opinions;
	}

	/**
	 * Mirrors getOpinions column for column.
	 */
	public void saveOpinion(Opinion obj) {
		ContentValues values = new ContentValues();
		values.put(key_id, obj.getId());
		values.put(key_server_id, obj.getServer_id());
		values.put(key_background_thumb, obj.getBackgroundThumb());
		values.put(key_background_url, obj.getBackgroundUrl());
		values.put(key_comments_has_more, obj.getHasMoreComments());
		values.put(key_date_end, obj.getEndDate());
		values.put(key_date_start, obj.getStartDate());
		values.put(key_description, obj.getDescription());
		values.put(key_opinion_id, obj.getOpinionId());
		values.put(key_reason_for_listing, obj.getReason());
		values.put(key_sort_order, obj.getSortOrder());
		values.put(key_title, obj.getTitle());
		values.put(key_total_comments, obj.getTotalComments());
		values.put(key_total_dislikes, obj.getTotalDislikes());
		values.put(key_total_likes, obj.getTotalLikes());
		values.put(key_user_email, obj.getUserEmail());
		values.put(key_user_like, obj.getUserLike());
		values.put(key_user_name, obj.getUserName());
		values.put(key_view_all_comments, obj.getView_all_comments());

		database.replace(tableName[9], null, values);
	}

	/**
	 * Removes the opinion row only; rows in opinion_comment are not deleted here.
	 */
	public int removeSpecific_Opinion(String id) {
		return database
				.delete(tableName[9], "opinion_id = ?", new String[] { id });
	}

	public int removeAll_Opinion() {
		return database.delete(tableName[9], null, null);
	}

	/*********************************************
	 * Opinion Comments
	 **********************************************************************************/

	public List<OpinionComment> getOpinionComments(String query, final int offset, final int limit) {
		// The comment text lives in the shared title column. With the comment templates, rows come
		// back with the largest timestamp first.
		List<OpinionComment> opinionComments = new ArrayList<OpinionComment>();
		String newQuery = query;
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				OpinionComment comment = new OpinionComment();
				comment.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				comment.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				comment.setCmntDisplayDate(cursor.getString(cursor.getColumnIndex(key_date_display)));
				comment.setCmntId(cursor.getString(cursor.getColumnIndex(key_comment_id)));
				comment.setRefId(cursor.getString(cursor.getColumnIndex(key_ref_id)));
				comment.setRefType(cursor.getString(cursor.getColumnIndex(key_ref_type)));
				comment.setCmntTimeStamp(cursor.getString(cursor.getColumnIndex(key_timestamp)));
				comment.setCmnt(cursor.getString(cursor.getColumnIndex(key_title)));
				comment.setUserLikes(cursor.getString(cursor.getColumnIndex(key_user_likes)));
				comment.setUserName(cursor.getString(cursor.getColumnIndex(key_user_name)));
				opinionComments.add(comment);
			} while (cursor.moveToNext());

		}
		return opinionComments;

	}

	/**
	 * Writes the comment text into title, matching what getOpinionComments reads back.
	 */
	public void saveOpinionComments(OpinionComment obj) {
		ContentValues values = new ContentValues();
		values.put(key_id, obj.getId());
		values.put(key_server_id, obj.getServer_id());
		values.put(key_date_display, obj.getCmntDisplayDate());
		values.put(key_comment_id, obj.getCmntId());
		values.put(key_ref_id, obj.getRefId());
		values.put(key_ref_type, obj.getRefType());
		values.put(key_timestamp, obj.getCmntTimeStamp());
		values.put(key_title, obj.getCmnt());
		values.put(key_user_likes, obj.getUserLikes());
		values.put(key_user_name, obj.getUserName());

		database.replace(tableName[10], null, values);

	}

	public int removeSpecific_OpinionComment(String id) {
		return database.delete(tableName[10], "comment_id = ?",
				new String[] { id });
	}

	/**
	 * Deletes every comment whose ref_id matches, where removeSpecific_OpinionComment deletes one
	 * comment by comment_id.
	 */
	public int removeSome_OpinionComment(String id) {
		return database
				.delete(tableName[10], "ref_id = ?", new String[] { id });
	}

	public int removeAll_OpinionComment() {
		return database.delete(tableName[10], null, null);
	}

	/******************************************************* Places Table ****************************************************************/
	public List<Places> getPlaces(String query, final int offset, final int limit) {
		// Reads the shared address, city, latitude and longitude column names alongside the
		// place-specific ones.
		List<Places> place_List = new ArrayList<Places>();
		String newQuery = query;
		if (limit > 0L) {
			newQuery = newQuery + " LIMIT " + limit + " OFFSET " + offset;
		}
		Cursor cursor = database.rawQuery(newQuery, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Places place = new Places();
				place.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				place.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				place.setPlace_address(cursor.getString(cursor.getColumnIndex(key_address)));
				place.setPlace_category_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				place.setPlace_city(cursor.getString(cursor.getColumnIndex(key_city)));
				place.setPlace_latitude(cursor.getString(cursor.getColumnIndex(key_latitude)));
				place.setPlace_longitude(cursor.getString(cursor.getColumnIndex(key_longitude)));
				place.setPlace_menu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				place.setPlace_category_order(cursor.getString(cursor.getColumnIndex(key_place_category_order)));
				place.setPlace_description(cursor.getString(cursor.getColumnIndex(key_place_description)));
				place.setPlace_display_type(cursor.getString(cursor.getColumnIndex(key_place_display_type)));
				place.setPlace_id(cursor.getString(cursor.getColumnIndex(key_place_id)));
				place.setPlace_kml(cursor.getString(cursor.getColumnIndex(key_place_kml)));
				place.setPlace_openhours(cursor.getString(cursor.getColumnIndex(key_place_openhours)));
				place.setPlace_phone(cursor.getString(cursor.getColumnIndex(key_place_phone)));
				place.setPlace_sort_order(cursor.getString(cursor.getColumnIndex(key_place_sort_order)));
				place.setPlace_thumb(cursor.getString(cursor.getColumnIndex(key_place_thumb)));
				place.setPlace_title(cursor.getString(cursor.getColumnIndex(key_place_title)));
				place.setPlace_website(cursor.getString(cursor.getColumnIndex(key_place_website)));
				place.setSort_order(cursor.getString(cursor.getColumnIndex(key_sort_order)));
				place.setPlace_state(cursor.getString(cursor.getColumnIndex(key_state)));
				place.setPlace_weekDays(cursor.getString(cursor.getColumnIndex(key_weekdays)));
				place.setPlace_weekEnds(cursor.getString(cursor.getColumnIndex(key_weekend)));
				place.setPlace_zip(cursor.getString(cursor.getColumnIndex(key_zip)));
				
				place_List.add(place);
			} while (cursor.moveToNext());

		}
		return place_List;
	}

	/**
	 * Puts every column that getPlaces reads.
	 */
	public void savePlaces(Places place) {
		ContentValues values = new ContentValues();
		values.put(key_id, place.getId());
		values.put(key_place_id, place.getPlace_id());
		values.put(key_server_id, place.getServer_id());
		values.put(key_place_title, place.getPlace_title());
		values.put(key_address, place.getPlace_address());
		values.put(key_category_id, place.getPlace_category_id());
		values.put(key_latitude, place.getPlace_latitude());

		values.put(key_longitude, place.getPlace_longitude());
		values.put(key_place_thumb, place.getPlace_thumb());
		values.put(key_place_openhours, place.getPlace_openhours());
		values.put(key_place_phone, place.getPlace_phone());
		values.put(key_place_website, place.getPlace_website());
		values.put(key_place_description, place.getPlace_description());
		
		
		values.put(key_place_kml, place.getPlace_kml());
		values.put(key_place_display_type, place.getPlace_display_type());
		values.put(key_city, place.getPlace_city());
		values.put(key_place_category_order, place.getPlace_category_order());
		values.put(key_menu_id, place.getPlace_menu_id());
		values.put(key_place_sort_order, place.getPlace_sort_order());
		values.put(key_sort_order, place.getSort_order());
		values.put(key_state, place.getPlace_state());
		values.put(key_weekdays, place.getPlace_weekDays());
		values.put(key_weekend, place.getPlace_weekEnds());
		values.put(key_zip, place.getPlace_zip());

		database.replace(tableName[11], null, values);
	}

	/**
	 * Deletes by place_id in all categories.
	 */
	public int removeSpecific_Place(String id) {
		return database.delete(tableName[11], "place_id = ?", new String[] { id });
	}

	public int removeCategoryContent_Place(String id) {
		return database.delete(tableName[11], "category_id = ?",
				new String[] { id });
	}

	public int removeAll_Places() {
		return database.delete(tableName[11], null, null);
	}

	/******************************************************** Rai Category Table ****************************************************************/
	public List<RaiCategory> getRaiCategories(String query) {
		// Reads rai_category rows without paging; disclaimer_url is the only column allowed to be
		// absent.
		List<RaiCategory> raiCategories = new ArrayList<RaiCategory>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				RaiCategory raiCategory = new RaiCategory();
				raiCategory.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				raiCategory.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				raiCategory.setRai_cat_autoresponse_text(cursor.getString(cursor.getColumnIndex(key_autoresponse_text)));
				raiCategory.setRai_cat_image(cursor.getString(cursor.getColumnIndex(key_category_image)));
				raiCategory.setDisclaimer_number(cursor.getString(cursor.getColumnIndex(key_disclaimer_phone)));

				// getColumnIndex returns -1 when the result has no such column, and reading index
				// -1 would fail, so the url is read only when present and is otherwise left unset.
				// Every other column must be in the result.
				if (cursor.getColumnIndex(key_disclaimer_url) >= 0) {
					raiCategory.setDisclaimer_url(cursor.getString(cursor.getColumnIndex(key_disclaimer_url)));
				}
				raiCategory.setDisclaimer_text(cursor.getString(cursor.getColumnIndex(key_disclaimer_text)));
				raiCategory.setDisclaimer_title(cursor.getString(cursor.getColumnIndex(key_disclaimer_title)));
				raiCategory.setRai_cat_disclosure(cursor.getString(cursor.getColumnIndex(key_disclosure)));
				raiCategory.setDisclaimer_enabled(cursor.getString(cursor.getColumnIndex(key_enable_disclaimer)));
				raiCategory.setRai_cat_id(cursor.getString(cursor.getColumnIndex(key_cat_id)));
				raiCategory.setLocation_required(cursor.getString(cursor.getColumnIndex(key_location_required)));
				raiCategory.setMenu_id(cursor.getString(cursor.getColumnIndex(key_menu_id)));
				raiCategory.setRai_cat_name(cursor.getString(cursor.getColumnIndex(key_name)));
				raiCategory.setRai_cat_type(cursor.getString(cursor.getColumnIndex(key_type)));
				raiCategories.add(raiCategory);
			} while (cursor.moveToNext());
		}

		return raiCategories;
	}

	/**
	 * Always puts disclaimer_url, so unlike the reader this needs that column to exist in the
	 * table.
	 */
	public void saveRAICategory(RaiCategory cItem) {
		ContentValues values = new ContentValues();
		values.put(key_id, cItem.getId());
		values.put(key_server_id, cItem.getServer_id());
		values.put(key_autoresponse_text,cItem.getRai_cat_autoresponse_text());
		values.put(key_category_image, cItem.getRai_cat_image());
		values.put(key_disclaimer_phone,cItem.getDisclaimer_number());
		values.put(key_disclaimer_url,cItem.getDisclaimer_url());
		values.put(key_disclaimer_text,cItem.getDisclaimer_text());
		values.put(key_disclaimer_title,cItem.getDisclaimer_title());
		values.put(key_disclosure,cItem.getRai_cat_disclosure());
		values.put(key_enable_disclaimer,cItem.getDisclaimer_enabled());
		values.put(key_cat_id, cItem.getRai_cat_id());
		values.put(key_location_required,cItem.getLocation_required());
		values.put(key_menu_id, cItem.getMenu_id());
		values.put(key_name, cItem.getRai_cat_name());
		values.put(key_type, cItem.getRai_cat_type());
		database.replace(tableName[12], null, values);
	}

	/**
	 * Deletes by cat_id.
	 */
	public int removeSpecific_RaiCategory(String id) {
		return database.delete(tableName[12], "cat_id = ?", new String[] { id });
	}

	public int removeAll_RaiCategory() {
		return database.delete(tableName[12], null, null);
	}

	/***************************************** Rai_Subcategory Table **************************************************/
	public List<RaiSubcategory> getRaiSubcategory(String query) {
		// subCat_id is the entry's own id and category_id its parent; no paging.
		List<RaiSubcategory> raiSubcategory_List = new ArrayList<RaiSubcategory>();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				RaiSubcategory raiSub = new RaiSubcategory();
				raiSub.setId(cursor.getString(cursor.getColumnIndex(key_id)));
				raiSub.setServer_id(cursor.getString(cursor.getColumnIndex(key_server_id)));
				
				raiSub.setRai_parent_id(cursor.getString(cursor.getColumnIndex(key_category_id)));
				raiSub.setRaiSubcat_id(cursor.getString(cursor.getColumnIndex(key_subCat_id)));
				raiSub.setRaiSubcat_name(cursor.getString(cursor.getColumnIndex(key_name)));
				raiSub.setRaiSubcat_image(cursor.getString(cursor.getColumnIndex(key_image)));
				raiSub.setRaiSubcat_order(cursor.getString(cursor.getColumnIndex(key_cat_order)));
				raiSub.setRaiSubcat_type(cursor.getString(cursor.getColumnIndex(key_type)));
				raiSubcategory_List.add(raiSub);
			} while (cursor.moveToNext());
		}

		return raiSubcategory_List;
	}

	public void saveRaiSubCategory(RaiSubcategory raiSub) {
		ContentValues values = new ContentValues();
		values.put(key_id, raiSub.getId());
		values.put(key_server_id, raiSub.getServer_id());
		values.put(key_category_id, raiSub.getRai_parent_id());
		values.put(key_subCat_id, raiSub.getRaiSubcat_id());
		values.put(key_name, raiSub.getRaiSubcat_name());
		values.put(key_image, raiSub.getRaiSubcat_image());
		values.put(key_cat_order, raiSub.getRaiSubcat_order());
		values.put(key_type, raiSub.getRaiSubcat_type());
		database.replace(tableName[13], null, values);
	}

	/**
	 * Deletes by subCat_id, the same id the reader stores on the bean.
	 */
	public int removeSpecific_RaiSubCategory(String id) {
		return database
				.delete(tableName[13], "subCat_id = ?", new String[] { id });
	}

	public int removeAll_RaiSubCategory() {
		return database.delete(tableName[13], null, null);
	}

	/**************************************************************************************
	 * Configuration Table
	 *****************************************************************************/

	public List<CityInfo> getCityInfo(Activity activity) {
		// Selects only city_info from config_city. Every row is parsed into the same CityInfo, so
		// with several rows the later values overwrite earlier ones. The returned list always
		// holds exactly one element, which stays a blank CityInfo when there are no rows or no
		// usable JSON.
		String query = "SELECT " + key_city_info + " FROM " + tableName[3];
		Cursor cursor = database.rawQuery(query, null);

		CityInfo cityInfoObj = new CityInfo();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String cityInfo_str = cursor.getString(cursor
						.getColumnIndex(key_city_info));

				// Null or empty text is skipped without touching any shared setting.
				if (cityInfo_str != null && cityInfo_str.length() > 0) {
					try {
						JSONObject cityInfoJson = new JSONObject(cityInfo_str);

						cityInfoObj.setAndroid_flurry_id(cityInfoJson
								.optString("android_flurry_id"));
						cityInfoObj.setBg_image(cityInfoJson
								.optString("bg_image"));
						cityInfoObj.setDefault_icon(cityInfoJson.optString("logo"));
						// optString gives an empty string for a missing logo, and then no load
						// starts. The request is posted to the UI thread and finishes later
						// through the static target, so Constants.urlPlaceholder is not yet
						// updated when this method returns.
						if (!cityInfoObj.getDefault_icon().isEmpty() && activity!=null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Picasso.with(activity)
											.load(cityInfoObj.getDefault_icon())
											.into(target);
								}
							});
						}
						cityInfoObj.setEmail(cityInfoJson.optString("email"));
						cityInfoObj.setFlurry_id(cityInfoJson
								.optString("flurry_id"));
						cityInfoObj.setHeader_image(cityInfoJson
								.optString("header_image"));
						cityInfoObj.setId(cityInfoJson.optString("id"));
						cityInfoObj.setLatitude(cityInfoJson
								.optString("latitude"));
						cityInfoObj.setLongitude(cityInfoJson
								.optString("longitude"));
						cityInfoObj.setName(cityInfoJson.optString("name", ""));
						cityInfoObj.setWebsite(cityInfoJson.optString(
								"website", ""));
						cityInfoObj.setZip(cityInfoJson.optString("zip", ""));
						cityInfoObj.setCi_list_alignment(cityInfoJson
								.optString("list_alignment"));

						String userInfo_required = cityInfoJson
								.optString("user_info_required");
						// A missing is_valet counts as no, and Utils.isValet becomes true only for
						// yes in any letter case.
						String is_valet = cityInfoJson.optString("is_valet", "no");

						Utils.isValet = is_valet.equalsIgnoreCase("yes");

						// Preferences need a context, so with a null activity these settings keep
						// their previous values while the returned CityInfo is still filled.
						// user_info_required turns false only when the text contains no, so yes
						// and a missing key both give true.
						if (activity != null) {
							AppPreference
									.getInstance(activity)
									.setUser_info_required(
											userInfo_required
													.contains("no") ? false
													: true);

							AppPreference
									.getInstance(activity)
									.save_business_category_bg(
											cityInfoJson
													.optString("business_category_bg",
															""));
						}

						cityInfoObj.setCi_address(cityInfoJson.optString(
								"address", ""));
						cityInfoObj.setCi_city(cityInfoJson.optString(
								"city", ""));
						cityInfoObj.setCi_street(cityInfoJson.optString(
								"street", ""));
						cityInfoObj.setCi_state(cityInfoJson.optString(
								"state", ""));
						cityInfoObj.setCi_county(cityInfoJson.optString(
								"county", ""));
						cityInfoObj.setCi_country(cityInfoJson.optString(
								"country", ""));
						cityInfoObj.setCi_logo(cityInfoJson
								.optString("logo"));
						// Both comment switches default to yes and stay on unless the JSON says
						// otherwise; any value other than yes, in any letter case, turns one off.
						if (activity != null) {
							AppPreference
									.getInstance(activity)
									.setShowPost_comments(
											cityInfoJson
													.optString(
															"show_opinion_post_comment",
															"yes")
													.equalsIgnoreCase("yes"));

							AppPreference
									.getInstance(activity)
									.setShowView_comments(
											cityInfoJson
													.optString(
															"show_opinion_view_comment",
															"yes")
													.equalsIgnoreCase("yes"));

						}
						// When present, color_codes must be a JSON object, because optJSONObject
						// returns null for any other value and the optString calls below would
						// then throw.
						if (cityInfoJson.has("color_codes")) {
							JSONObject color_codes_obj = cityInfoJson
									.optJSONObject("color_codes");

							cityInfoObj.setFont_color(color_codes_obj
									.optString("font_color", ""));
							cityInfoObj.setLight_color(color_codes_obj
									.optString("light_color", ""));
							cityInfoObj.setLight_font_color(color_codes_obj
									.optString("light_font_color", ""));
							cityInfoObj.setMain_color(color_codes_obj
									.optString("main_color", ""));
							cityInfoObj.setCi_header_color(color_codes_obj
									.optString("header_color", ""));

							// An empty font color leaves Constants.font_color and invertFont_color
							// as they were. A parse result of -1 is treated as failure and resets
							// font_color to -1 with a black inverse.
							if (!cityInfoObj.getFont_color().equalsIgnoreCase(
									"")) {
								int ci_font_color = Functions.getParseColor(
										cityInfoObj.getFont_color(), 0);

								if (ci_font_color != -1) {
									Constants.font_color = ci_font_color;
									Constants.invertFont_color = Functions
											.getInvertColor(ci_font_color);
								} else {
									Constants.font_color = -1;
									Constants.invertFont_color = Color.BLACK;
								}
							}

							// The header color is parsed three times with different second
							// arguments, and the results go into topBar_Color, calendar_Light and
							// dark_of_topbar. Each one becomes -1 when its own parse returns -1,
							// and an empty header color leaves all three unchanged.
							if (cityInfoObj.getCi_header_color().length() > 0) {
								int ci_HeaderColor = Functions.getParseColor(
										cityInfoObj.getCi_header_color(), 0);

								if (ci_HeaderColor != -1) {
									Constants.topBar_Color = ci_HeaderColor;
								} else {
									Constants.topBar_Color = -1;
								}

								int ci_header_light_color = Functions
										.getParseColor(
												cityInfoObj
														.getCi_header_color(), 1);

								if (ci_header_light_color != -1) {
									Constants.calendar_Light = ci_header_light_color;
								} else {
									Constants.calendar_Light = -1;
								}

								int ci_dark_color = Functions.getParseColor(
										cityInfoObj.getCi_header_color(), 2);

								if (ci_dark_color != -1) {
									Constants.dark_of_topbar = ci_dark_color;
								} else {
									Constants.dark_of_topbar = -1;
								}

							}

						}

						// The phone list is cleared before filling, so only the phones of the last
						// row with a phones entry remain, and that entry must be an array. An
						// element that is not an object throws JSONException, which stops parsing
						// of this row at that point.
						if (cityInfoJson.has("phones")) {
							JSONArray phones_array = cityInfoJson
									.optJSONArray("phones");
							cityInfoObj.getCityPhoneDetails().clear();
							for (int i = 0; i < phones_array.length(); i++) {
								JSONObject phone_obj = phones_array
										.getJSONObject(i);
								CityPhoneDetails item = new CityPhoneDetails();
								item.setPhone_name(phone_obj.optString("name"));
								item.setPhone_number(phone_obj
										.optString("number"));
								cityInfoObj.getCityPhoneDetails().add(item);
							}
						}

					} catch (JSONException e) {
						// Fields set before the failure stay on the returned object, and the loop
						// moves on to the next row.
						e.printStackTrace();
					}
				}

			} while (cursor.moveToNext());
		}
		List<CityInfo> cityInfo = new ArrayList<CityInfo>();
		cityInfo.add(cityInfoObj);
		return cityInfo;
	}

	/**
	 * Returns nothing: parsing dashboard_info from each config_city row only updates the dashboard
	 * type preference and static flags in Utils and Constants. Preferences are written through
	 * UILApplication.application, so they are saved even when activity is null.
	 */
	public void getDashboard_info(Activity activity) {
		String query = "SELECT " + key_dashboard_info + " FROM " + tableName[3];
		Cursor cursor = database.rawQuery(query, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String dashboard_info_str = cursor.getString(cursor
						.getColumnIndex(key_dashboard_info));
				if (dashboard_info_str != null
						&& dashboard_info_str.length() > 0) {
					try {
						JSONObject dashboard_info_Obj = new JSONObject(
								dashboard_info_str);
						// A missing type is saved as 1, and optInt also returns that default when
						// the value cannot be read as a number.
						AppPreference.getInstance(UILApplication.application)
								.setDashboardType(
										dashboard_info_Obj.optInt("type", 1));

						String showMenu = dashboard_info_Obj.optString(
								"show_menu_button", "yes");
						String showCall = dashboard_info_Obj.optString(
								"show_call_button", "yes");
						String showWeather = dashboard_info_Obj.optString(
								"show_weather_info", "yes");
						String showBottomTwo = dashboard_info_Obj.optString(
								"show_larger_last_two_icons", "no");
						String onNewsFeed = dashboard_info_Obj.optString("show_on_home", "no");
						String newsFeedColor = dashboard_info_Obj.optString("home_news_fontcolor", "");
						String overlayColor = dashboard_info_Obj.optString("overlay_opacity", "1");
						
						// Each flag is true when its text contains yes, case-sensitively, so Yes
						// gives false. With the defaults, the menu, call and weather flags are on
						// and the larger bottom icons and home news feed are off.
						Utils.showBottomTwo = showBottomTwo.contains("yes") ? true
								: false;
						Utils.showMenu_bt = showMenu.contains("yes") ? true
								: false;
						Utils.showCall_bt = showCall.contains("yes") ? true
								: false;
						Utils.showWeather_info = showWeather.contains("yes") ? true
								: false;
						Utils.showNewsFeed_info = onNewsFeed.contains("yes") ? true
								: false;
						// The news-feed font color changes only when a non-empty value parses to
						// something other than -1; otherwise the previous
						// Constants.newsFeedFontColor stays.
						if (!newsFeedColor.equalsIgnoreCase("")){
							int nFontColor = Functions.getParseColor(newsFeedColor, 0);
							
							if (nFontColor != -1) {
								Constants.newsFeedFontColor = nFontColor;
							}
						}

						// Its own try keeps a bad number from reaching the JSON catch. A value of
						// 0.5 gives 0.5f, text such as abc falls back to 1f, and a missing key
						// parses the default 1.
						try {
						Constants.overlay_opacity = Float.parseFloat(overlayColor);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Constants.overlay_opacity = 1f;
						}
					} catch (JSONException e) {
					}
				}
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Like getCityInfo, every row fills the same WeatherInfo, and the list always holds exactly
	 * one element, which is blank when no row has usable JSON.
	 */
	public List<WeatherInfo> getWeatherInfo(Activity activity) {
		String query = "SELECT " + key_weather_info + " FROM " + tableName[3];
		Cursor cursor = database.rawQuery(query, null);
		WeatherInfo weatherInfoObj = new WeatherInfo();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String weatherInfo_str = cursor.getString(cursor
						.getColumnIndex(key_weather_info));
				if (weatherInfo_str != null && weatherInfo_str.length() > 0) {
					try {
						JSONObject weatherInfo_Obj = new JSONObject(
								weatherInfo_str);
						weatherInfoObj.setDate(weatherInfo_Obj.optString("date"));
						weatherInfoObj.setDay(weatherInfo_Obj.optString("day"));
						weatherInfoObj.setHumidity(weatherInfo_Obj.optString("humid"));
						// Only temp1_low is read, with a degree sign appended: 72 gives 72°, and a
						// missing key gives the sign alone.
						weatherInfoObj.setTemp(weatherInfo_Obj.optString("temp1_low")+ "°");
						weatherInfoObj.setTemp_icon(weatherInfo_Obj.optString("weather_image"));
					} catch (JSONException e) {
					}
				}

			} while (cursor.moveToNext());
		}
		List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
		weatherInfo.add(weatherInfoObj);

		return weatherInfo;
	}

	/**
	 * Rewrites every existing config_city row with the new city_info and copies its dashboard_info
	 * and weather_info, so the other two JSON values survive. An empty table gets nothing written,
	 * so a row must already exist. Only these three columns are put, so any other column of a
	 * replaced row takes its default.
	 */
	public void saveCityInfo(String cityInfo) {
		String query = "SELECT * FROM " + tableName[3];

		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				values.put(key_city_info, cityInfo);
				values.put(key_dashboard_info, cursor.getString(cursor
						.getColumnIndex(key_dashboard_info)));
				values.put(key_weather_info, cursor.getString(cursor
						.getColumnIndex(key_weather_info)));
				database.replace(tableName[3], null, values);
			} while (cursor.moveToNext());
		}

	}

	/**
	 * Counterpart of saveCityInfo: keeps city_info and dashboard_info from each row and swaps in
	 * the new weather JSON.
	 */
	public void saveWeatherInfo(String weatherInfo) {
		String query = "SELECT * FROM " + tableName[3];

		Cursor cursor = database.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				values.put(key_city_info, cursor.getString(cursor
						.getColumnIndex(key_city_info)));
				values.put(key_dashboard_info, cursor.getString(cursor
						.getColumnIndex(key_dashboard_info)));
				values.put(key_weather_info, weatherInfo);
				database.replace(tableName[3], null, values);
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Returns the comma-separated make list from car_detail. Each row with a non-empty value
	 * replaces the previous result, so the last such row wins. With no such row, or when an
	 * exception is swallowed first, the initial one-element array or the last parsed array is
	 * returned.
	 */
	public String[] get_MakeList() {
		String make[] = { "" };
		String query = "Select make FROM " + tableName[15];
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(key_carDetail_make));
					if (temp != null && temp.length() > 0) {
						// split keeps inner empty entries but drops trailing ones, so A,,B, gives
						// A, an empty entry and B. Spaces are not trimmed, so A, B gives a second
						// entry with a leading space.
						make = temp.toString().split(",");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return make;
	}

	/**
	 * Follows the same rules as get_MakeList but reads the models column.
	 */
	public String[] get_ModelList() {
		String models[] = { "" };
		String query = "Select models FROM " + tableName[15];
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(key_carDetail_model));
					if (temp != null && temp.length() > 0) {
						models = temp.toString().split(",");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return models;
	}

	/**
	 * Follows the same rules as get_MakeList but reads the colors column.
	 */
	public String[] get_ColorList() {
		String colors[] = { "" };
		String query = "Select colors FROM " + tableName[15];
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(key_carDetail_color));
					if (temp != null && temp.length() > 0) {
						colors = temp.toString().split(",");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return colors;
	}

	/**
	 * Falls back to the eight built-in labels when no inspection row has a non-empty permit_type.
	 * Otherwise it returns the comma-split value of the last such row, under the same split rules
	 * as get_MakeList.
	 */
	public String[] getpermitType() {
		String permitType[] = { "Permit type 1", "Permit type 2",
				"Permit type 3", "Permit type 4", "Permit type 5",
				"Permit type 6", "Permit type 7", "Permit type 8" };
		String query = "Select permit_type FROM " + tableName[16];
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(key_permitType));
					if (temp != null && temp.length() > 0) {
						permitType = temp.toString().split(",");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return permitType;
	}

	/**
	 * Same pattern as getpermitType for instpection_code, with eight built-in codes as the
	 * fallback.
	 */
	public String[] getInspectionCode() {
		String inspCode[] = { "inspection code 1", "inspection code 2",
				"inspection code 3", "inspection code 4", "inspection code 5",
				"inspection code 6", "inspection code 7", "inspection code 8" };
		String query = "Select " + key_instpectionCode + " FROM "
				+ tableName[16];
		try {
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(key_instpectionCode));
					if (temp != null && temp.length() > 0) {
						inspCode = temp.toString().split(",");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return inspCode;
	}
}
