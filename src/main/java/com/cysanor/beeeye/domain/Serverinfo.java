/*
 * Plain holder for the server's id, publish time, status and version, with getters and setters
 * only. publishTime is a java.sql.Timestamp, so the time can keep nanosecond precision beyond what
 * a plain Date carries.
 */
package com.cysanor.beeeye.domain;

import java.sql.Timestamp;

/**
 * 书城信息
 */
public class Serverinfo {
	private Long id;
	private Timestamp publishTime;
	private Integer status;
	private String version;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Timestamp getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Timestamp publishTime) {
		this.publishTime = publishTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
