/*
 * Carries a version name, a publish date kept as unparsed text, and a description. It has no logic
 * beyond getters and setters, and nothing here compares versions.
 */
package com.cysanor.beeeye.domain;

/**
 * 版本更新信息
 */
public class VersionInfo {
	private String version;
	private String publishDate;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
