package com.my.city.app.beans;

/**
 * Background choice on the opinion form. url is "" for the built-in colour placeholders; offline
 * means url is a local file path rather than a remote URL.
 */
public class OpinionBackground {
	private String url = "";
	private boolean selected;
	private boolean offline;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url == null ? "" : url;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
}
