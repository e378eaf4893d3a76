/*
 * Holds one category record as plain strings, with a getter and setter for each field. Most
 * setters turn null into an empty string, so those getters return null only while the field has
 * never been set. The setters for id, menu_id, server_id and disclaimer_url store null unchanged,
 * so their getters can return null even after a set. Flags such as disclaimer_enabled and
 * location_required are text, not booleans, so callers compare their string values.
 */
package com.my.city.app.beans;

public class RaiCategory {
	
	private String  id,menu_id,server_id;
	private String  rai_cat_autoresponse_text;
	private String rai_cat_disclosure;
	private String rai_cat_id;
	private String rai_cat_name;
	private String rai_cat_type;
	private String rai_cat_image;
	private String disclaimer_text;
	private String disclaimer_enabled;
	private String disclaimer_title;
	private String disclaimer_number;
	private String disclaimer_url;
	private String location_required;
	
	
	/**
	 * The server_id setter does no null mapping, so this can return null after setServer_id(null).
	 */
	public String  getServer_id() {
		return server_id;
	}
	public void setServer_id(String  server_id) {
		this.server_id = server_id;
	}
	public String  getRai_cat_autoresponse_text() {
		return rai_cat_autoresponse_text;
	}
	public void setRai_cat_autoresponse_text(String  rai_cat_autoresponse_text) {
		// Mapping null to "" here, as in the similar setters below, lets callers use the value
		// without a null check once it has been set.
		this.rai_cat_autoresponse_text = rai_cat_autoresponse_text  == null?"":rai_cat_autoresponse_text ;
	}
	public String  getRai_cat_disclosure() {
		return rai_cat_disclosure;
	}
	public void setRai_cat_disclosure(String  rai_cat_disclosure) {
		this.rai_cat_disclosure = rai_cat_disclosure  == null?"":rai_cat_disclosure ;
	}
	public String  getRai_cat_id() {
		return rai_cat_id;
	}
	public void setRai_cat_id(String  rai_cat_id) {
		this.rai_cat_id = rai_cat_id  == null?"":rai_cat_id ;
	}
	public String  getRai_cat_name() {
		return rai_cat_name;
	}
	public void setRai_cat_name(String  rai_cat_name) {
		this.rai_cat_name = rai_cat_name  == null?"":rai_cat_name ;
	}
	public String  getRai_cat_type() {
		return rai_cat_type;
	}
	public void setRai_cat_type(String  rai_cat_type) {
		this.rai_cat_type = rai_cat_type  == null?"":rai_cat_type ;
	}
	public String  getRai_cat_image() {
		return rai_cat_image;
	}
	public void setRai_cat_image(String  rai_cat_image) {
		this.rai_cat_image = rai_cat_image  == null?"": rai_cat_image ;
	}
	public String  getDisclaimer_enabled() {
		return disclaimer_enabled;
	}
	public void setDisclaimer_enabled(String  disclaimer_enabled) {
		this.disclaimer_enabled = disclaimer_enabled  == null?"":disclaimer_enabled  ;
	}
	public String  getDisclaimer_text() {
		return disclaimer_text;
	}
	public void setDisclaimer_text(String  disclaimer_text) {
		this.disclaimer_text = disclaimer_text  == null?"":disclaimer_text  ;
	}
	public String  getDisclaimer_title() {
		return disclaimer_title;
	}
	public void setDisclaimer_title(String  disclaimer_title) {
		this.disclaimer_title = disclaimer_title  == null?"":disclaimer_title  ;
	}
	public String  getDisclaimer_number() {
		return disclaimer_number;
	}
	public void setDisclaimer_number(String  disclaimer_number) {
		this.disclaimer_number = disclaimer_number  == null?"":disclaimer_number  ;
	}
	public String getDisclaimer_url() {
		return disclaimer_url;
	}
	/**
	 * This setter has no null mapping, unlike its disclaimer neighbours, so getDisclaimer_url can
	 * return null even after the setter has run.
	 */
	public void setDisclaimer_url(String disclaimer_url) {
		this.disclaimer_url = disclaimer_url;
	}
	public String  getLocation_required() {
		return location_required;
	}
	/**
	 * The value is kept as text, so code that needs a yes/no answer must compare the string
	 * itself; a null input becomes "".
	 */
	public void setLocation_required(String  location_required) {
		this.location_required = location_required  == null?"":location_required;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMenu_id() {
		return menu_id;
	}
	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}
}
