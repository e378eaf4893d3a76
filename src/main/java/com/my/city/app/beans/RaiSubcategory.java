/*
 * Holds one subcategory record as strings, linked to its parent through rai_parent_id. Setters for
 * the raiSubcat fields and rai_parent_id turn null into an empty string; those for id and
 * server_id store null as given.
 */
package com.my.city.app.beans;

public class RaiSubcategory {
	private String id,server_id;
	private String raiSubcat_id;
	private String  rai_parent_id;
	private String raiSubcat_name;
	private String raiSubcat_type;
	private String raiSubcat_image;
	/**
	 * Order is kept as text, so a plain string comparison would put "10" before "9"; parse it
	 * first to sort numerically.
	 */
	private String raiSubcat_order;
	
	public String getServer_id() {
		return server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRaiSubcat_id() {
		return raiSubcat_id;
	}
	public void setRaiSubcat_id(String raiSubcat_id) {
		this.raiSubcat_id = raiSubcat_id == null?"":raiSubcat_id;
	}
	public String getRaiSubcat_name() {
		return raiSubcat_name;
	}
	public void setRaiSubcat_name(String raiSubcat_name) {
		this.raiSubcat_name = raiSubcat_name  == null?"":raiSubcat_name;
	}
	public String getRaiSubcat_type() {
		return raiSubcat_type;
	}
	public void setRaiSubcat_type(String raiSubcat_type) {
		this.raiSubcat_type = raiSubcat_type == null?"":raiSubcat_type;
	}
	public String getRaiSubcat_image() {
		return raiSubcat_image;
	}
	public void setRaiSubcat_image(String raiSubcat_image) {
		this.raiSubcat_image = raiSubcat_image == null?"":raiSubcat_image;
	}
	public String getRaiSubcat_order() {
		return raiSubcat_order;
	}
	public void setRaiSubcat_order(String raiSubcat_order) {
		this.raiSubcat_order = raiSubcat_order  == null?"":raiSubcat_order;
	}
	public String getRai_parent_id() {
		return rai_parent_id;
	}
	public void setRai_parent_id(String rai_parent_id) {
		this.rai_parent_id = rai_parent_id == null?"":rai_parent_id;
	}
	
}
