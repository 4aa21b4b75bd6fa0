/*
 * Declares scraping operations for novel pages: reading a URL's HTML, extracting chapter title,
 * content and navigation through node descriptions and templates, saving pages as local HTML files
 * and reading them back. Most results travel as string-keyed maps.
 */
package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.HtmlTemplate;
import com.cysanor.beeeye.domain.NodeDescription;

import java.io.IOException;
import java.util.Map;

import org.jsoup.nodes.Document;

public interface NetContentSnatcherService {
	//从指定网络url中获取小说相关信息（章节名、章节内容、上一章、下一章、目录等），从完整的html网页获取
	Map<String, String> getRelatedInfoFromHtml(String url) throws Exception;
	// 将html代码片段补足为完整的HTML结构
	Map<String, String> makeupDataFromWebUrl(String webUrl);
	// 读取某网址HTML内容
	String getAllHtmlData(String url)throws IOException;
	// 获取指定网址内容
	Map<String, String> getUrlHtmlData(String url)throws Exception;
	HtmlTemplate getHtmlTemplate(String url);
	/**
	 * Returns node descriptions keyed by string, for title and content.
	 */
	Map<String, NodeDescription> getTitleAndContentNodeDescription(String url);
	/**
	 * Combines a data map and a template under a directory, returning a string.
	 */
	String saveAsHtmlFile(Map<String, String> data, String dirPath, HtmlTemplate htmlTemplate);
	String getLocalFilePath(String url);
	Map<String, String> getLocalHtmlData(String url);
	/**
	 * 判断给定的网址是否对应一个章节的阅读网址
	 */
	boolean isAChapterReadingUrl(String url);
	String saveUrlHtmlData(String url);

	/**
	 * Works on an already parsed jsoup Document, with its URL passed alongside.
	 */
	Map<String, String> getNavigationRelatedInfo(Document document, String url);

	/**
	 * Pulls one string from a parsed document using a single node description.
	 */
	String extractDataFromHtmlData(Document doc, NodeDescription nodeDesc);
}
