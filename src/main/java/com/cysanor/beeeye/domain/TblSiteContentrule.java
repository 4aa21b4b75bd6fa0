/*
 * Serializable rule that ties a site and a URL pattern to the rules that pick a page's content and
 * title, each with an optional position. Each constructor sets a different set of fields, and
 * toJson writes the rule fields out as text. The id is never set by a constructor and has to be
 * assigned through setId.
 */
package com.cysanor.beeeye.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class TblSiteContentrule implements Serializable {

	private Long id;
	private Long siteId;
	private String urlRegex;
	private String contentRule;
	private Integer contentSequence;
	private String titleRule;
	private Integer titleSequence;
	
	/**
	 * All fields start null.
	 */
	public TblSiteContentrule(){
		
	}
	
	/**
	 * The id and both sequences stay null.
	 */
	public TblSiteContentrule(Long siteId, String urlRegex, String contentRule, String titleRule){
		this.siteId=siteId;
		this.urlRegex=urlRegex;
		this.contentRule=contentRule;
		this.titleRule=titleRule;
	}
	
	/**
	 * Sets every field except id.
	 */
	public TblSiteContentrule(Long siteId, String urlRegex, String contentRule, Integer contentSequence, String titleRule, Integer titleSequence){
		this.siteId=siteId;
		this.urlRegex=urlRegex;
		this.contentRule=contentRule;
		this.contentSequence=contentSequence;
		this.titleRule=titleRule;
		this.titleSequence=titleSequence;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}


	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}
	public String getUrlRegex() {
		return urlRegex;
	}

	public void setUrlRegex(String urlRegex) {
		this.urlRegex = urlRegex;
	}
	public String getContentRule() {
		return contentRule;
	}

	public void setContentRule(String contentRule) {
		this.contentRule = contentRule;
	}
	public Integer getContentSequence() {
		return contentSequence;
	}

	public void setContentSequence(Integer contentSequence) {
		this.contentSequence = contentSequence;
	}
	public String getTitleRule() {
		return titleRule;
	}

	public void setTitleRule(String titleRule) {
		this.titleRule = titleRule;
	}
	public Integer getTitleSequence() {
		return titleSequence;
	}

	public void setTitleSequence(Integer titleSequence) {
		this.titleSequence = titleSequence;
	}
	
	/**
	 * Keys are unquoted and strings quoted by JSONObject.quote, a form org.json's lenient parser
	 * reads. Null urlRegex, contentRule and titleRule are written as empty strings. Null sequences
	 * are written as JSON null. No id or siteId is written.
	 */
	public String toJson(){
		StringBuilder buf = new StringBuilder();
		buf.append("{");
		// quote escapes backslashes and double quotes, so a pattern such as \d+ is written as
		// "\\d+" and parses back unchanged.
		buf.append("urlRegex:"+JSONObject.quote(urlRegex));
		buf.append(",");
		buf.append("contentRule:"+JSONObject.quote(contentRule));
		buf.append(",");
		// String concatenation writes an unset Integer as null, giving contentSequence:null.
		buf.append("contentSequence:"+contentSequence);
		buf.append(",");
		buf.append("titleRule:"+JSONObject.quote(titleRule));
		buf.append(",");
		buf.append("titleSequence:"+titleSequence);
		buf.append("}");
		return buf.toString();
	}
}
