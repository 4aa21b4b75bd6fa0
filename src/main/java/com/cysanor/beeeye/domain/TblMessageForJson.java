/*
 * Flattened message whose times are millisecond longs instead of Date objects, with a hasRead flag
 * added. equals and hashCode depend solely on the id. Two copies that differ in title, body or
 * read state still compare equal and land in the same hash bucket.
 */
package com.cysanor.beeeye.domain;

/**
 * 以毫秒表示时间的消息，供json传输和本地保存。消息以id区分，MessageDaoImpl.save据此替换旧消息。
 */
public class TblMessageForJson {
	private long id;
	private Integer status;
	/**
	 * The times default to 0 when unset, so 0 stands for a missing time, since a long cannot be
	 * null.
	 */
	private long beginValidTime;
	private long endValidTime;
	private long publishTime;
	private String body;
	private String publisher;
	private String title;
	private String url;
	/**
	 * False until set, so a newly built message counts as unread.
	 */
	private boolean hasRead;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public long getBeginValidTime() {
		return beginValidTime;
	}

	public void setBeginValidTime(long beginValidTime) {
		this.beginValidTime = beginValidTime;
	}

	public long getEndValidTime() {
		return endValidTime;
	}

	public void setEndValidTime(long endValidTime) {
		this.endValidTime = endValidTime;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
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

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the primitive ids with ==, so message 3 equals any other message 3 whatever its
		// other fields hold.
		return (o instanceof TblMessageForJson) && ((TblMessageForJson) o).id == id;
	}

	@Override
	public int hashCode() {
		// Same folding as Long.hashCode: the high 32 bits are XORed into the low ones. For
		// example, id 3 gives 3, and id 4294967296 gives 1.
		return (int) (id ^ (id >>> 32));
	}
}
