/*
 * Carries one opinion with its author, like and comment counts and background images, all as
 * strings, whether filled from a table row or from API JSON. Counts such as totalLikes stay text,
 * so arithmetic on them needs parsing first, and "" from a null input does not parse as a number.
 * The fields are independent: changing totalLikes or totalComments here does not touch userLike or
 * hasMoreComments.
 */
package com.my.city.app.beans;

/**
 * Opinion (table opinion or the opinion API JSON). A field stays null until its setter runs; every
 * setter except setServer_id turns null into "".
 */
public class Opinion {
	private String id;
	/**
	 * This is the one field that can still be null after its setter runs, so read it with a null
	 * check.
	 */
	private String server_id;
	/**
	 * Set independently of id; neither setter fills the other.
	 */
	private String opinionId;
	private String title;
	private String description;
	private String reason;
	/**
	 * startDate and endDate are plain text. Nothing here parses them or checks that endDate comes
	 * after startDate.
	 */
	private String startDate;
	private String endDate;
	private String userName;
	private String userEmail;
	private String userLike;
	/**
	 * For example, "12" stays "12". To show 13 after a new like, parse it with Integer.parseInt,
	 * add one, and store String.valueOf(13).
	 */
	private String totalLikes;
	private String totalDislikes;
	private String totalComments;
	private String backgroundUrl;
	/**
	 * backgroundUrl and backgroundThumb are set separately, so one may be "" while the other holds
	 * a link.
	 */
	private String backgroundThumb;
	private String sortOrder;
	/**
	 * A text flag, not a boolean; callers compare its string value.
	 */
	private String hasMoreComments;
	private String view_all_comments;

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

	public String getOpinionId() {
		return opinionId;
	}

	public void setOpinionId(String opinionId) {
		this.opinionId = opinionId == null ? "" : opinionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason == null ? "" : reason;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate == null ? "" : startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate == null ? "" : endDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail == null ? "" : userEmail;
	}

	public String getUserLike() {
		return userLike;
	}

	public void setUserLike(String userLike) {
		this.userLike = userLike == null ? "" : userLike;
	}

	public String getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(String totalLikes) {
		this.totalLikes = totalLikes == null ? "" : totalLikes;
	}

	public String getTotalDislikes() {
		return totalDislikes;
	}

	public void setTotalDislikes(String totalDislikes) {
		this.totalDislikes = totalDislikes == null ? "" : totalDislikes;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments == null ? "" : totalComments;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl == null ? "" : backgroundUrl;
	}

	public String getBackgroundThumb() {
		return backgroundThumb;
	}

	public void setBackgroundThumb(String backgroundThumb) {
		this.backgroundThumb = backgroundThumb == null ? "" : backgroundThumb;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder == null ? "" : sortOrder;
	}

	public String getHasMoreComments() {
		return hasMoreComments;
	}

	public void setHasMoreComments(String hasMoreComments) {
		this.hasMoreComments = hasMoreComments == null ? "" : hasMoreComments;
	}

	public String getView_all_comments() {
		return view_all_comments;
	}

	public void setView_all_comments(String view_all_comments) {
		this.view_all_comments = view_all_comments == null ? "" : view_all_comments;
	}
}
