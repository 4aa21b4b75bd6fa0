/*
 * Plain holder for a URL pattern and the content and title rule strings that go with it, with
 * getters and setters and no checks or behaviour.
 */
package com.cysanor.beeeye.domain;

public class SiteRuleDescription {

	private String urlRegex;
	private String contentRule;
	private String titleRule;
	
	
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
	public String getTitleRule() {
		return titleRule;
	}
	public void setTitleRule(String titleRule) {
		this.titleRule = titleRule;
	}
}
