/*
 * Describes one partner site with its name, its home, search and top addresses, a status and an
 * order. It has only getters and setters. Because it is Serializable, any field added to it must
 * be serializable as well.
 */
package com.cysanor.beeeye.domain;

import java.io.Serializable;

/**
 * 合作站点。SearchBookActivity把站点列表作为Serializable传给SearchDispatchActivity。
 */
public class Partnersite implements Serializable {
	private Long id;
	private String siteName;
	private String siteUrl;
	private String searchUrl;
	private Integer status;
	/**
	 * This is a boxed Integer, as is status, so either can be null when left unset. Unboxing such
	 * a value into an int throws NullPointerException.
	 */
	private Integer _order;
	private String topUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer get_order() {
		return _order;
	}

	public void set_order(Integer _order) {
		this._order = _order;
	}

	public String getTopUrl() {
		return topUrl;
	}

	public void setTopUrl(String topUrl) {
		this.topUrl = topUrl;
	}
}
