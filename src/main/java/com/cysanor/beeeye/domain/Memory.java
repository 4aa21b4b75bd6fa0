/*
 * Records where a user last stopped reading: the line number, title, address, user id, and a visit
 * time kept as text. toXmlFormat serialises them to one memory XML element.
 */
package com.cysanor.beeeye.domain;

/**
 * 备忘录：用户最后一次阅读的位置
 */
public class Memory {
	/**
	 * This is a primitive int, so an unset line reads as 0.
	 */
	private int line;
	private String title;
	private String url;
	private String userId;
	private String visitTime;

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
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

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	/**
	 * Unlike History, the visit time here is whatever string was set, written out unchanged. The
	 * element order is visit time, url, title, line, then user id.
	 */
	public String toXmlFormat() {
		return "<memory><visittime>" + visitTime + "</visittime><url>" + url
				+ "</url><title>" + title + "</title><line>" + line
				+ "</line><userid>" + userId + "</userid></memory>";
	}
}
