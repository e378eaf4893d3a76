/*
 * Holds one comment as strings: its text, author, like count, two forms of its time, and refId
 * with refType tying it to the item it belongs to. Nothing here checks that refId and refType
 * agree with each other or with any stored row.
 */
package com.my.city.app.beans;

/**
 * Comment on an opinion (table opinion_comment); cmnt is the comment text. A field stays null
 * until its setter runs; every setter except setServer_id turns null into "".
 */
public class OpinionComment {
	private String id;
	/**
	 * Stays null if set to null, so read it with a null check.
	 */
	private String server_id;
	private String cmntId;
	private String cmnt;
	/**
	 * cmntDisplayDate and cmntTimeStamp are stored separately and never derived from each other,
	 * so setting one leaves the other unchanged.
	 */
	private String cmntDisplayDate;
	private String cmntTimeStamp;
	/**
	 * refId alone does not say what kind of item it points to; read it together with refType.
	 */
	private String refId;
	private String refType;
	private String userName;
	private String userLikes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getCmntId() {
		return cmntId;
	}

	public void setCmntId(String cmntId) {
		this.cmntId = cmntId == null ? "" : cmntId;
	}

	public String getCmnt() {
		return cmnt;
	}

	public void setCmnt(String cmnt) {
		this.cmnt = cmnt == null ? "" : cmnt;
	}

	public String getCmntDisplayDate() {
		return cmntDisplayDate;
	}

	public void setCmntDisplayDate(String cmntDisplayDate) {
		this.cmntDisplayDate = cmntDisplayDate == null ? "" : cmntDisplayDate;
	}

	public String getCmntTimeStamp() {
		return cmntTimeStamp;
	}

	public void setCmntTimeStamp(String cmntTimeStamp) {
		this.cmntTimeStamp = cmntTimeStamp == null ? "" : cmntTimeStamp;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId == null ? "" : refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType == null ? "" : refType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getUserLikes() {
		return userLikes;
	}

	public void setUserLikes(String userLikes) {
		this.userLikes = userLikes == null ? "" : userLikes;
	}
}
