/*
 * Keeps app settings and saved form state in one private SharedPreferences file, reached through a
 * single shared instance. Every setter opens a new editor into the shared editor field and commits
 * at once. Each getter reads its key with a fixed default. The data covers login details, database
 * sync stamps, and three form caches returned as String arrays in a fixed order. It also holds
 * shortcut menus saved as JSON under numbered keys, per-content-id check-in, punch and smiley
 * values, and assorted display flags. Logging out through removeLogInCredential also resets the
 * sync stamps and the opinion tutor flag.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my.city.app.beans.MenuSerializerAdapter;
import com.my.city.app.beans.Menus;

public class AppPreference {
    /**
     * Created by the first getInstance call; the SharedPreferences taken from that first context
     * serve all later calls, and contexts passed afterwards are ignored.
     */
    private static AppPreference pref;
    Context mContext;
    SharedPreferences preferences;
    /**
     * Holds the editor from the most recent write; each method reassigns it before use rather than
     * keeping one open across calls.
     */
    SharedPreferences.Editor editor;
    final String pref_name = "com.mycity_preference";

    // Constructor
    private AppPreference(Context context) {
        preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        if (pref == null)
            pref = new AppPreference(context);
        return pref;
    }

    // Completely remove preferences
    public void removePreference() {
        // clear() removes every key in this file, including shortcuts, per-content values and
        // display flags, not only login data.
        editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    // set to show one time login dialog
    public void oneTimeLoginDialog(boolean isShown) {
        editor = preferences.edit();
        editor.putBoolean("ONE_TIME_LOGIN_DIALOG", isShown);
        editor.commit();
    }

    public boolean getLoginOnLoad() {
        // Defaults to true, so the one-time login dialog is due until oneTimeLoginDialog(false) is
        // saved.
        return preferences.getBoolean("ONE_TIME_LOGIN_DIALOG", true);
    }

    // Save login credential
    public void save_LogInCredential(String firstName, String lastName,
                                  String email, String phone) {
        editor = preferences.edit();
        // firstName and lastName must be non-null because trim() is called on them; email and
        // phone are stored as given.
        editor.putString("RAI_FIRSTNAME", firstName.trim());
        editor.putString("RAI_LASTNAME", lastName.trim());
        editor.putString("RAI_EMAIL", email);
        editor.putString("RAI_PHONE", phone);
        // HAVE_CREDENTIAL is written in the same commit as the four fields, so haveCredential
        // turns true only together with a full save.
        editor.putBoolean("HAVE_CREDENTIAL", true);
        editor.commit();
    }

    public boolean haveCredential() {
        return preferences.getBoolean("HAVE_CREDENTIAL", false);
    }

    public String getFirstName() {
        return preferences.getString("RAI_FIRSTNAME", "");
    }

    public String getLastName() {
        return preferences.getString("RAI_LASTNAME", "");
    }

    public String getEmail() {
        return preferences.getString("RAI_EMAIL", "");
    }

    public String getPhoneNumber() {
        return preferences.getString("RAI_PHONE", "");
    }

    // Remove login credential
    public void removeLogInCredential() {
        editor = preferences.edit();
        editor.remove("RAI_FIRSTNAME");
        editor.remove("RAI_LASTNAME");
        editor.remove("RAI_EMAIL");
        editor.remove("RAI_PHONE");
        editor.remove("HAVE_CREDENTIAL");
        editor.commit();
        // Logout also drops the sync stamps and download status, so getDbApi_timestamp and
        // getDB_pendingStamp read "0" again afterwards.
        removeDB_apiTimestamp();

        editor = preferences.edit();
        // setShowOpinionTutor commits on its own, so after logout toShowTutor returns true even
        // though its default is false.
        setShowOpinionTutor(true);
        editor.commit();
    }

    // ===========SAVE ALL APIS CALL TIMESTAMP=============
    public void saveDBAPI_timestamp(String timestamp) {
        editor = preferences.edit();
        editor.putString("DB_API_TIMESTAMP", timestamp);
        editor.commit();
    }

    public String getDbApi_timestamp() {
        // "0" is the string returned when no sync timestamp has been stored yet.
        return preferences.getString("DB_API_TIMESTAMP", "0");
    }

    public void saveDB_pendingStamp(String timestamp) {
        editor = preferences.edit();
        editor.putString("DB_PENDING_STAMP", timestamp);
        editor.commit();
    }

    public String getDB_pendingStamp() {
        return preferences.getString("DB_PENDING_STAMP", "0");
    }

    public void saveDBDownload_Status(boolean status) {
        editor = preferences.edit();
        editor.putBoolean("DB_DOWNLOAD_STATUS", status);
        editor.commit();
    }

    public boolean getDBDownload_Status() {
        return preferences.getBoolean("DB_DOWNLOAD_STATUS", false);
    }

    public void removeDB_apiTimestamp() {
        editor = preferences.edit();
        editor.remove("DB_API_TIMESTAMP");
        editor.remove("DB_PENDING_STAMP");
        editor.remove("DB_DOWNLOAD_STATUS");
        editor.commit();
    }

    // RequestAdd, SAVE USER FORM DATA
    public void saveLocation(boolean radioBT, String streetAdd,
                             String crossStreet, String poleNumb, String lat, String lng) {
        editor = preferences.edit();
        editor.putBoolean("RAI_LOC_RADIO", radioBT);
        editor.putString("RAI_STREET_ADD", streetAdd);
        editor.putString("RAI_CROSS_STREET", crossStreet);
        editor.putString("RAI_POLE_NUMBER", poleNumb);
        editor.putString("RAI_LATITUDE", lat);
        editor.putString("RAI_LONGITUDE", lng);
        editor.commit();
    }

    // get all the location form edittext data
    public String[] getRAILocationDATA() {
        // Fixed index layout: 0 is the radio state as "true" or "false", 1 is the street, 2 the
        // cross street, 3 the pole number, 4 the latitude and 5 the longitude. Latitude and
        // longitude default to "0", the others to an empty string, so a fresh install yields
        // {"false","","","","0","0"}.
        String[] locationFormData = {
                "" + preferences.getBoolean("RAI_LOC_RADIO", false),
                preferences.getString("RAI_STREET_ADD", ""),
                preferences.getString("RAI_CROSS_STREET", ""),
                preferences.getString("RAI_POLE_NUMBER", ""),
                preferences.getString("RAI_LATITUDE", "0"),
                preferences.getString("RAI_LONGITUDE", "0")};
        return locationFormData;
    }

    public void removeLocationForm() {
        editor = preferences.edit();
        editor.remove("RAI_LOC_RADIO");
        editor.remove("RAI_STREET_ADD");
        editor.remove("RAI_CROSS_STREET");
        editor.remove("RAI_POLE_NUMBER");
        editor.remove("RAI_LATITUDE");
        editor.remove("RAI_LONGITUDE");
        editor.commit();
    }

    // save inspection form data
    public void saveInspection(String timeinterval, String permitNumber,
                               int permtType_pos, String permitType, int inspctCode_pos,
                               String inspctCode, String street, String cross) {
        editor = preferences.edit();
        editor.putString("INSPECTION_TIME", timeinterval);
        editor.putString("PERMIT_NUMBER", permitNumber);
        editor.putInt("PERMITTYPE_POSITION", permtType_pos);
        editor.putString("PERMIT_TYPE", permitType);
        editor.putInt("INSPECTIONCODE_POSITION", inspctCode_pos);
        editor.putString("INSPECTION_CODE", inspctCode);
        editor.putString("INSPECTION_STREET", street);
        editor.putString("INSPECTION_CROSS", cross);
        editor.commit();
    }

    public String[] getRAIInspectionDATA() {
        // Fixed index layout: 0 is the time (default "PM"), then the permit number, permit type
        // position, permit type, inspection code position, inspection code, street and cross
        // street. The two positions are ints turned into strings, so an unset position reads as
        // "-1".
        String[] inspectionFormData = {
                preferences.getString("INSPECTION_TIME", "PM"),
                preferences.getString("PERMIT_NUMBER", ""),
                preferences.getInt("PERMITTYPE_POSITION", -1) + "",
                preferences.getString("PERMIT_TYPE", ""),
                preferences.getInt("INSPECTIONCODE_POSITION", -1) + "",
                preferences.getString("INSPECTION_CODE", ""),
                preferences.getString("INSPECTION_STREET", ""),
                preferences.getString("INSPECTION_CROSS", "")};
        return inspectionFormData;
    }

    public void removeInspectionForm() {
        editor = preferences.edit();
        editor.remove("INSPECTION_TIME");
        editor.remove("PERMIT_NUMBER");
        editor.remove("PERMITTYPE_POSITION");
        editor.remove("PERMIT_TYPE");
        editor.remove("INSPECTIONCODE_POSITION");
        editor.remove("INSPECTION_CODE");
        editor.remove("INSPECTION_STREET");
        editor.remove("INSPECTION_CROSS");
        editor.commit();
    }

    // save Vehicle Form Data
    public void saveVehicleData(String plateNumber, int maker_Pos,
                                String makerName, int model_Pos, String modelName, int color_Pos,
                                String colorName) {
        editor = preferences.edit();
        editor.putString("VEHICLE_NUMBER", plateNumber);
        editor.putInt("VEHICLE_MAKER_POS", maker_Pos);
        editor.putString("VEHICLE_MAKER", makerName);
        editor.putInt("VEHICLE_MODEL_POS", model_Pos);
        editor.putString("VEHICLE_MODEL", modelName);
        editor.putInt("VEHICLE_COLOR_POS", color_Pos);
        editor.putString("VEHICLE_COLOR", colorName);
        editor.commit();
    }

    // get Vehicle Form data
    public String[] getRAIVehicleDATA() {
        // Fixed index layout: 0 is the plate number, then maker position and name, model position
        // and name, and color position and name. Positions are ints turned into strings and read
        // "-1" when unset.
        String[] vehicleFormData = {
                preferences.getString("VEHICLE_NUMBER", ""),
                preferences.getInt("VEHICLE_MAKER_POS", -1) + "",
                preferences.getString("VEHICLE_MAKER", ""),
                preferences.getInt("VEHICLE_MODEL_POS", -1) + "",
                preferences.getString("VEHICLE_MODEL", ""),
                preferences.getInt("VEHICLE_COLOR_POS", -1) + "",
                preferences.getString("VEHICLE_COLOR", "")};
        return vehicleFormData;
    }

    public void removeVehicleForm() {
        editor = preferences.edit();
        editor.remove("VEHICLE_NUMBER");
        editor.remove("VEHICLE_MAKER_POS");
        editor.remove("VEHICLE_MAKER");
        editor.remove("VEHICLE_MODEL_POS");
        editor.remove("VEHICLE_MODEL");
        editor.remove("VEHICLE_COLOR_POS");
        editor.remove("VEHICLE_COLOR");
        editor.commit();
    }

    // Save Shortcut instance
    public void save_ShortcutInstance(Menus menu) {
        editor = preferences.edit();
        // increase the count
        int counter = preferences.getInt("SHORTCUT_COUNTER", -1) + 1;
        editor.putInt("SHORTCUT_COUNTER", counter);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Saving uses MenuSerializerAdapter, while getShortcut reads with a plain Gson. The stored
        // JSON must therefore map onto Menus fields by Gson's default rules.
        Gson gson = gsonBuilder.registerTypeAdapter(Menus.class, new MenuSerializerAdapter()).create();
        // The slot number is written into the caller's Menus object before serialising, so the
        // saved JSON records which key it lives under.
        menu.shortcutMenu_no = counter;
        editor.putString("SHORTCUT_MENU_" + counter, gson.toJson(menu));
        editor.commit();
    }

    public int getShortcutCounter() {
        // Returns the highest slot number ever used, or -1 when none was saved. Callers can walk
        // 0..counter, but removed slots come back from getShortcut as null.
        return preferences.getInt("SHORTCUT_COUNTER", -1);
    }

    public Menus getShortcut(int counterValue) {
        Menus menu;
        String json = preferences.getString("SHORTCUT_MENU_" + counterValue, "");
        Gson gson = new Gson();

        // An empty string means the slot was never written or was removed, and null is returned
        // instead of parsing.
        if (!json.equalsIgnoreCase(""))
            menu = gson.fromJson(json, Menus.class);
        else
            menu = null;
        return menu;
    }

    public void removeShortcut(int counterNumber) {
        editor = preferences.edit();
        // Only the menu key is removed; SHORTCUT_COUNTER is unchanged, so removed slot numbers are
        // not reused and leave gaps.
        editor.remove("SHORTCUT_MENU_" + counterNumber);
        editor.commit();
    }

    // Check-in state and time saved per content id
    public void save_Checkin(String contentId, boolean setCheckin, String time) {
        editor = preferences.edit();
        // Keys are built from the content id, so id "42" uses CHECKIN_42 and CHECKIN_TIME_42.
        // isCheckIn then returns false and getCheckInTime "" for ids never saved.
        editor.putBoolean("CHECKIN_" + contentId, setCheckin);
        editor.putString("CHECKIN_TIME_" + contentId, time);
        editor.commit();
    }

    public boolean isCheckIn(String contentId) {
        return preferences.getBoolean("CHECKIN_" + contentId, false);
    }

    public String getCheckInTime(String contentId) {
        return preferences.getString("CHECKIN_TIME_" + contentId, "");
    }

    public void removeCheckIn(String contentId) {
        editor = preferences.edit();
        editor.remove("CHECKIN_" + contentId);
        editor.remove("CHECKIN_TIME_" + contentId);
        editor.commit();
    }

    // Punch value saved per content id
    public void save_Punched(String contentId, int punched) {
        editor = preferences.edit();
        editor.putInt("Punched_" + contentId, punched);
        editor.commit();
    }

    /**
     * The caller chooses the value returned when no punch was saved for this content id.
     */
    public int getPunched(String contentId, int defaultValue) {
        return preferences.getInt("Punched_" + contentId, defaultValue);
    }

    public void removePunched(String contentId) {
        editor = preferences.edit();
        editor.remove("Punched_" + contentId);
        editor.commit();
    }

    // Smiley position saved per content id
    public void save_Smiley(String contentId, int smileyPos) {
        editor = preferences.edit();
        editor.putInt("SMILEY_" + contentId, smileyPos);
        editor.commit();
    }

    public int getSmiley(String contentId) {
        // Returns 0 when no smiley position was saved for this content id.
        return preferences.getInt("SMILEY_" + contentId, 0);
    }

    public void removeSmiley(String contentId) {
        editor = preferences.edit();
        editor.remove("SMILEY_" + contentId);
        editor.commit();
    }

    // SAVED local data exists flag into preference
    public void save_LocalData(boolean hasLocalData) {
        editor = preferences.edit();
        editor.putBoolean("APIS_LOCALDATA", hasLocalData);
        editor.commit();
    }

    public boolean has_LocalData() {
        return preferences.getBoolean("APIS_LOCALDATA", false);
    }

    public void remove_LocalData() {
        editor = preferences.edit();
        editor.remove("APIS_LOCALDATA");
        editor.commit();
    }

    // =================GET REPORTS DATA=================
    public void save_Reports_DATA(String response) {
        editor = preferences.edit();
        // The response text is stored unparsed and returned as-is; "" means nothing is saved.
        editor.putString("GET_REPORTS_DATA", response);
        editor.commit();
    }

    public String get_Reports_DATA() {
        return preferences.getString("GET_REPORTS_DATA", "");
    }

    // =================CITY_ID=================
    public void saveCityId(String cityId) {
        editor = preferences.edit();
        editor.putString("CITYID", cityId);
        editor.commit();
    }

    public String get_CityId() {
        return preferences.getString("CITYID", "");
    }

    // Save business_category_bg
    public void save_business_category_bg(String url) {
        editor = preferences.edit();
        editor.putString("BUSINESS_CATEGORY_BG", url);
        editor.commit();
    }

    public String get_business_category_bg() {
        return preferences.getString("BUSINESS_CATEGORY_BG", "");
    }

    // Set user info required
    public void setUser_info_required(boolean allow) {
        editor = preferences.edit();
        editor.putBoolean("user_info_required", allow);
        editor.commit();
    }

    public boolean isUser_info_required() {
        // Defaults to true, so user info counts as required until false is saved.
        return preferences.getBoolean("user_info_required", true);
    }

    public void setShowOpinionTutor(boolean setShown) {
        editor = preferences.edit();
        editor.putBoolean("SHOW_OPINION_TUTOR", setShown);
        editor.commit();
    }

    public boolean toShowTutor() {
        // Defaults to false until setShowOpinionTutor(true) runs, which removeLogInCredential also
        // does.
        return preferences.getBoolean("SHOW_OPINION_TUTOR", false);
    }

    public void setShowView_comments(boolean canShow) {
        editor = preferences.edit();
        editor.putBoolean("SHOWVIEW_COMMENTS", canShow);
        editor.commit();
    }

    public boolean getShowView_comments() {
        // Both comment flags default to true, so viewing and posting are shown until explicitly
        // turned off.
        return preferences.getBoolean("SHOWVIEW_COMMENTS", true);
    }

    public void setShowPost_comments(boolean canShow) {
        editor = preferences.edit();
        editor.putBoolean("SHOWPOST_COMMENTS", canShow);
        editor.commit();
    }

    public boolean getShowPost_comments() {
        return preferences.getBoolean("SHOWPOST_COMMENTS", true);
    }

    // union login
    public void setUnionLogin(boolean loginDone) {
        editor = preferences.edit();
        editor.putBoolean("UNION_LOGIN", loginDone);
        editor.commit();
    }

    public boolean getUnionLogin() {
        return preferences.getBoolean("UNION_LOGIN", false);
    }

    // Set Dashboard type
    public void setDashboardType(int type) {
        editor = preferences.edit();
        editor.putInt("DASHBOARD_TYPE", type);
        editor.commit();
    }

    public int getDashboardType() {
        // Defaults to 1 when no dashboard type has been saved.
        return preferences.getInt("DASHBOARD_TYPE", 1);
    }

    // save database versioning
    public void setDBVersion(String version) {
        editor = preferences.edit();
        editor.putString("DB_VERSION", version);
        editor.commit();
    }

    public String getDBVersion() {
        // Returns an empty string when no database version has been recorded yet.
        return preferences.getString("DB_VERSION", "");

    }

}
