/*
 * Holds one favourite entry as four strings (title, address, user id and collect time) and renders
 * it as a single XML element through toXmlFormat. It has no other logic.
 */
package com.cysanor.beeeye.domain;

/**
 * 收藏项
 */
public class Favorite {
	private String title;
	private String url;
	private String userId;
	private String collectTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * Fields are concatenated in a fixed order: collect time, title, url, then user id. A field
	 * left null appears as the text null, because Java string concatenation converts it that way.
	 */
	public String toXmlFormat() {
		return "<favorite><collecttime>" + collectTime + "</collecttime><title>"
				+ title + "</title><url>" + url + "</url><userid>" + userId
				+ "</userid></favorite>";
	}
}
