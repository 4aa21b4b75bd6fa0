/*
 * Plain data holder pairing an event id string with the name of a page script function, plus a
 * numeric id and an eventmatchId. It has only getters and setters, and every field starts out
 * null.
 */
package com.cysanor.beeeye.domain;

/**
 * 事件（如next_page）与页面脚本方法名的对应
 */
public class Eventtofunction {
	private Long id;
	private Long eventmatchId;
	private String eventId;
	private String functionName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getEventmatchId() {
		return eventmatchId;
	}

	public void setEventmatchId(Long eventmatchId) {
		this.eventmatchId = eventmatchId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
}
