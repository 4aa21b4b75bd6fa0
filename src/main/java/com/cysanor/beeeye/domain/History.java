/*
 * Holds one reading-history entry (an id, title, address, user id and a visit time in
 * milliseconds) and turns it into one history XML element through toXmlFormat.
 */
package com.cysanor.beeeye.domain;

/**
 * 阅读历史记录，visitTime为毫秒时间
 */
public class History {
	private String id;
	private String title;
	private String url;
	private String userId;
	/**
	 * This is a primitive long, so an entry that was never given a time holds 0 rather than null.
	 */
	private long visitTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(long visitTime) {
		this.visitTime = visitTime;
	}

	/**
	 * The visit time is written as its decimal millisecond count; for example, a time of 3000
	 * appears as the digits 3000 inside the visittime element. String fields left null appear as
	 * the text null.
	 */
	public String toXmlFormat() {
		return "<history><id>" + id + "</id><title>" + title + "</title><url>"
				+ url + "</url><visittime>" + visitTime
				+ "</visittime><userid>" + userId + "</userid></history>";
	}
}
