/*
 * Plain data holder for one rule. It pairs a URL regular expression and a script path with a list
 * of event-to-function bindings, plus ids, a site id and timestamps. It has no behavior beyond
 * getters and setters, and it does not copy the binding list it is given.
 */
package com.cysanor.beeeye.domain;

import java.sql.Timestamp;
import java.util.List;

/**
 * 事件匹配规则：网址符合regrexStr的页面加载jsPath脚本，并按eventtofunctions把事件交给脚本中的方法
 */
public class Eventmatcher {
	private Long id;
	private Timestamp createDate;
	private Timestamp updateDate;
	private String jsPath;
	/**
	 * The pattern is kept as raw text; nothing here compiles or checks it.
	 */
	private String regrexStr;
	private Long siteId;
	private String description;
	/**
	 * Stays null until setEventtofunctions is called.
	 */
	private List<Eventtofunction> eventtofunctions;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	public String getJsPath() {
		return jsPath;
	}

	public void setJsPath(String jsPath) {
		this.jsPath = jsPath;
	}

	public String getRegrexStr() {
		return regrexStr;
	}

	public void setRegrexStr(String regrexStr) {
		this.regrexStr = regrexStr;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Eventtofunction> getEventtofunctions() {
		return eventtofunctions;
	}

	public void setEventtofunctions(List<Eventtofunction> eventtofunctions) {
		// Stores the caller's list reference as is, so later changes to that list show through
		// getEventtofunctions.
		this.eventtofunctions = eventtofunctions;
	}
}
