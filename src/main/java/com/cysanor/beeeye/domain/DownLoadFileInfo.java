/*
 * Serializable record of one server file's type, name and latest version. toString joins the three
 * fields with underscores: for example, type js, name a.js and version 3 give "js_a.js_3". This
 * separator is why file names under SERVERPATH must avoid "_".
 */
package com.cysanor.beeeye.domain;

import java.io.Serializable;

/**
 * 服务端文件的类型、文件名和最新版本，序列化保存在FILEVERSIONPATH
 */
public class DownLoadFileInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously saved instances readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String fileName;
	/**
	 * A boxed Long, so an unknown version is null and prints as "null" in toString.
	 */
	private Long latestVersion;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(Long latestVersion) {
		this.latestVersion = latestVersion;
	}

	@Override
	public String toString() {
		return type + "_" + fileName + "_" + latestVersion;
	}
}
