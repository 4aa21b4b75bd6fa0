/*
 * Declares operations that talk to the server: a generic URL-to-path download, an APK version
 * check and APK download with a progress callback, visit reporting, and paired check and download
 * methods for helper, site list, hot novel, event matcher, server info and JS files. Check methods
 * return whether newer content exists, and the JS check groups file descriptions by key.
 */
package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.DownLoadFileInfo;
import com.cysanor.beeeye.event.ReceiveEvent;

import java.util.List;
import java.util.Map;

/**
 * 该服务与服务端建立联系
 * 功能：访问服务端指定的URL；下载服务端文件
 *
 */
public interface CommunicationService {
	
	/**
	 *  根据指定url下载指定文件
	 */
	boolean downloadFile(String requestURL, String targetPath) throws Exception ;

	/**
	 *  检查是否有新版本的app客户端，有的话 --> 返回新版本App信息
	 *  否则 --> 返回null
	 */
	Map checkIfClientApkHasNewVersion(int localVersion, Map<String, String> contextMessageMap) ;

	/**
	 * 下载最新版本（强制或常规更新）安装文件到指定目录
	 */
	boolean downLoadLatestApkFile(Map<String, Object> newVersionInfo, boolean isForce, ReceiveEvent progressListener) ;

	/**
	 * Takes the same string-keyed context map as the APK version check.
	 */
	void sendVisitInfo(Map<String, String> contextMessageMap);

	boolean checkIfHelperFileHasNewVersion();

	boolean downLoadLatestHelperFile();

	/**
	 * 下载最新目录索引文件到磁盘，返回是否成功
     */
	boolean downloadSiteListFile();

	/**
	 * 读取站点目录索引文件头中的版本号
     */
	long readSiteListFileVersion();

	/**
	 * Pairs with downloadSiteListFile and readSiteListFileVersion.
	 */
	boolean checkIfHasNewSiteListFile();

	boolean checkIfHasNewHotNovelFile();

	boolean downloadHotNovelFile();

	boolean checkIfHasNewEventMatcherFile();

	boolean downloadEventMatcherFile();

	/**
	 * 读取HotNovel文件头中的版本号
	 */
	long readHotnovelFileVersion();

	// 检查是否需要新版本ServerInfo文件
	boolean checkIfHasNewServerInfoFile();
	/**
	 * Returns whether the server info file was downloaded.
	 */
	boolean downloadServerInfoFile();

	/***
	 * 检查是否有新版本的js文件需要下载
	 */
	Map<String, List<DownLoadFileInfo>> checkNeedDownloadJsServerFile();

	/**
	 * Returns the descriptions of the JS files it downloaded.
	 */
	List<DownLoadFileInfo> downloadLatestJsServerFile();
}
