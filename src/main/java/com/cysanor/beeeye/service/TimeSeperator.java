/*
 * Pairs a date with a description and orders instances by that date alone, so sorting them puts
 * earlier dates first.
 */
package com.cysanor.beeeye.service;

import java.util.Date;

/**
 * 历史记录的时间分隔点，按日期从早到晚排序
 */
public class TimeSeperator implements Comparable<TimeSeperator> {
	private Date date;
	private String description;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Entries with equal dates rank as equal whatever their descriptions; both dates must be set,
	 * or this throws NullPointerException.
	 */
	@Override
	public int compareTo(TimeSeperator another) {
		return date.compareTo(another.date);
	}
}
