/*
 * Server-side message carrying a title, body, publisher, address and status. It also holds a
 * publish time and the begin and end of its validity as Date objects. It only stores values and
 * runs no checks, such as whether begin precedes end.
 */
package com.cysanor.beeeye.domain;

import java.util.Date;

/**
 * 服务端的消息，OutPutMessage.addMessage把它转为TblMessageForJson
 */
public class TblMessage {
	private Long id;
	/**
	 * Boxed, so an unset status is null rather than 0.
	 */
	private Integer status;
	/**
	 * The Date fields store the very object passed to the setter, and the getter returns that same
	 * object. Changing the Date afterwards therefore also changes this message.
	 */
	private Date beginValidTime;
	private Date endValidTime;
	private Date publishTime;
	private String body;
	private String publisher;
	private String title;
	private String url;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getBeginValidTime() {
		return beginValidTime;
	}

	public void setBeginValidTime(Date beginValidTime) {
		this.beginValidTime = beginValidTime;
	}

	public Date getEndValidTime() {
		return endValidTime;
	}

	public void setEndValidTime(Date endValidTime) {
		this.endValidTime = endValidTime;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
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
}
