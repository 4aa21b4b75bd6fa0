/*
 * Builds every local data path from the single APPROOTPATH root by string concatenation, so
 * changing the root moves all of them. Server files sit under SERVERPATH, per-user data under
 * USERPATH, and chapter caches and other temporary files under TMPPATH.
 */
package com.cysanor.beeeye.cons;

/**
 * 本地数据路径。APPROOTPATH下的目录结构与assets/beeeye一致，首次启动时由它初始化。
 * SERVERPATH下的文件名不能含有"_"，更新协议以它分隔类型、文件名和版本号。
 */
public class BeeeyeConstant {
	public static final String APPROOTPATH = "/mnt/sdcard/shugo/";
	public static final String SERVERPATH = APPROOTPATH + "data/server";
	/**
	 * JSPATH has no trailing slash, while HELPERPATH and NODEDESCRIPTIONFILEPATH end with one, so
	 * file names are appended to them differently.
	 */
	public static final String JSPATH = SERVERPATH + "/js";
	public static final String HELPERPATH = SERVERPATH + "/helper/";
	/**
	 * SERVERPATH with a trailing slash, resolving to "/mnt/sdcard/shugo/data/server/".
	 */
	public static final String NODEDESCRIPTIONFILEPATH = SERVERPATH + "/";
	public static final String SITELISTPATH = SERVERPATH + "/partnersite.dat";
	public static final String HOTNOVELPATH = SERVERPATH + "/hotnovel.dat";
	public static final String EVENTMATCHERPATH = SERVERPATH + "/eventmatcher.dat";
	public static final String SERVERCFGPATH = SERVERPATH + "/serverinfo.dat";
	public static final String DEFAULTREADINGSETTINGFULLPATH = SERVERPATH + "/defaultreadingsetting.dat";
	// "_user_"由用户名替换
	public static final String USERPATH = APPROOTPATH + "data/_user_";
	public static final String MESSAGE_HISTORY_FULL_PATH = APPROOTPATH + "data/message.dat";
	public static final String INIT_CONFIG_SETTING_FULL_PATH = APPROOTPATH + "data/initconfig.dat";
	public static final String FILEVERSIONPATH = APPROOTPATH + "data/fileversion.dat";
	public static final String TMPPATH = APPROOTPATH + "tmp/";
	public static final String CLIENTAPKPATH = APPROOTPATH + "apk";
}
