/*
 * Carries a city's settings as plain strings: contact details, address parts, image references,
 * coordinates, analytics ids and color values, plus a list of CityPhoneDetails. Every setter
 * stores its argument unchanged, null included, so any string getter returns null until its setter
 * runs with a non-null value. The phone list is the only field that starts non-null, as an empty
 * ArrayList.
 */
package com.my.city.app.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * City Info Variables
 */
public class CityInfo {
    /**
     * Read through getCId and written through setId; for many fields below, the accessor names
     * drop the ci_ prefix.
     */
    private String ci_id;
    private String ci_name;
    private String ci_email;
    private String ci_website;
    private String ci_zip;
    private String ci_bg_image;
    private String ci_header_image;
    private String ci_default_icon;
    /**
     * Latitude and longitude are strings; callers must convert them before any numeric use.
     */
    private String ci_latitude;
    private String ci_longitude;
    private String ci_flurry_id;
    /**
     * Separate from ci_flurry_id, with its own accessor pair.
     */
    private String ci_android_flurry_id;
    /**
     * The color values are raw strings; nothing here parses or validates them.
     */
    private String ci_main_color;
    private String ci_light_color;
    private String ci_font_color;
    private String ci_light_font_color;
    private String ci_header_color;
    private String ci_address;
    private String ci_city;
    private String ci_state;
    private String ci_country;
    private String ci_street;
    /**
     * The alignment is stored as given text; its allowed values are not checked here.
     */
    private String ci_list_alignment;
    private String ci_logo;
    private String ci_county;

    /**
     * Starts as an empty list, so getCityPhoneDetails returns a usable list before any set.
     */
    private List<CityPhoneDetails> cityPhoneDetails = new ArrayList<CityPhoneDetails>();


    /**
     * Unlike most getters further down, the address accessors keep the ci_ prefix in their names.
     */
    public String getCi_street() {
        return ci_street;
    }

    public void setCi_street(String ci_street) {
        this.ci_street = ci_street;
    }


    public String getCi_header_color() {
        return ci_header_color;
    }

    public void setCi_header_color(String ci_header_color) {
        this.ci_header_color = ci_header_color;
    }

    public String getCi_city() {
        return ci_city;
    }

    public void setCi_city(String ci_city) {
        this.ci_city = ci_city;
    }

    public String getCi_address() {
        return ci_address;
    }

    public void setCi_address(String ci_address) {
        this.ci_address = ci_address;
    }

    public String getCi_state() {
        return ci_state;
    }

    public void setCi_state(String ci_state) {
        this.ci_state = ci_state;
    }

    public String getCi_country() {
        return ci_country;
    }

    public void setCi_country(String ci_country) {
        this.ci_country = ci_country;
    }

    public String getCi_county() {
        return ci_county;
    }

    public void setCi_county(String ci_county) {
        this.ci_county = ci_county;
    }

    public String getCi_logo() {
        return ci_logo;
    }

    public void setCi_logo(String ci_logo) {
        this.ci_logo = ci_logo;
    }

    public String getCi_list_alignment() {
        return ci_list_alignment;
    }

    public void setCi_list_alignment(String ci_list_alignment) {
        this.ci_list_alignment = ci_list_alignment;
    }

    /**
     * Reads ci_id, the field that setId writes.
     */
    public String getCId() {
        return ci_id;
    }

    /**
     * Reads ci_name; getEmail, getWebsite and the getters that follow map to their ci_ fields in
     * the same way.
     */
    public String getName() {
        return this.ci_name;
    }

    public String getEmail() {
        return this.ci_email;
    }

    public String getWebsite() {
        return this.ci_website;
    }

    public String getZip() {
        return this.ci_zip;
    }

    public String getBg_image() {
        return this.ci_bg_image;
    }

    public String getHeader_image() {
        return this.ci_header_image;
    }

    public String getDefault_icon() {
        return this.ci_default_icon;
    }

    public String getLatitude() {
        return this.ci_latitude;
    }

    public String getLongitude() {
        return this.ci_longitude;
    }

    public String getFlurry_id() {
        return this.ci_flurry_id;
    }

    public String getAndroid_flurry_id() {
        return this.ci_android_flurry_id;
    }

    public String getMain_color() {
        return this.ci_main_color;
    }

    public String getLight_color() {
        return this.ci_light_color;
    }

    public String getFont_color() {
        return this.ci_font_color;
    }

    public String getLight_font_color() {
        return this.ci_light_font_color;
    }

    /**
     * The setters from here on drop the ci_ prefix in their names but write the matching ci_
     * field.
     */
    public void setId(String ci_id) {
        this.ci_id = ci_id;
    }

    public void setName(String ci_name) {
        this.ci_name = ci_name;
    }

    public void setEmail(String ci_email) {
        this.ci_email = ci_email;
    }

    public void setWebsite(String ci_website) {
        this.ci_website = ci_website;
    }

    public void setZip(String ci_zip) {
        this.ci_zip = ci_zip;
    }

    public void setBg_image(String ci_bg_image) {
        this.ci_bg_image = ci_bg_image;
    }

    public void setHeader_image(String ci_header_image) {
        this.ci_header_image = ci_header_image;
    }

    public void setDefault_icon(String ci_default_icon) {
        this.ci_default_icon = ci_default_icon;
    }

    public void setLatitude(String ci_latitude) {
        this.ci_latitude = ci_latitude;
    }

    public void setLongitude(String ci_longitude) {
        this.ci_longitude = ci_longitude;
    }

    public void setFlurry_id(String ci_flurry_id) {
        this.ci_flurry_id = ci_flurry_id;
    }

    public void setAndroid_flurry_id(
            String ci_android_flurry_id) {
        this.ci_android_flurry_id = ci_android_flurry_id;
    }

    public void setMain_color(String ci_main_color) {
        this.ci_main_color = ci_main_color;
    }

    public void setLight_color(String ci_light_color) {
        this.ci_light_color = ci_light_color;
    }

    public void setFont_color(String ci_font_color) {
        this.ci_font_color = ci_font_color;
    }

    public void setLight_font_color(String ci_light_font_color) {
        this.ci_light_font_color = ci_light_font_color;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<CityPhoneDetails> getCityPhoneDetails() {
        return this.cityPhoneDetails;
    }

    /**
     * Replaces the list reference, null included; after a null here, getCityPhoneDetails returns
     * null.
     */
    public void setCityPhoneDetails(List<CityPhoneDetails> cityPhoneDetails) {
        this.cityPhoneDetails = cityPhoneDetails;
    }


}
