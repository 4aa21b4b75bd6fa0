package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.domain.VersionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * xml文件读写服务
 */
public interface XmlService {

	/**
	 * 读取版本更新信息
	 * @param xml 版本信息xml输入流
	 * @throws Throwable
	 */
	public abstract VersionInfo readVersion(InputStream xml) throws Throwable;

	/**
	 * 读取收藏xml文件转化为收藏列表
	 * 
	 * @param xml xml文件
	 * @return 收藏列表
	 */
	public abstract List<Favorite> readFavorites(InputStream xml)
			throws Throwable;

	/**
	 * 读取历史记录xml文件转化为集合
	 * 
	 * @param xml xml文件
	 * @return 历史集合
	 */
	public abstract List<History> readHistorys(InputStream xml) throws Throwable;

	/**
	 * 读取备忘录xml文件转化为对象
	 * 
	 * @param xml xml文件
	 * @return 备忘录对象
	 */
	public abstract Memory readMemory(InputStream xml) throws Throwable;

	/**
	 * 保存收藏列表至xml文件
	 * 
	 * @param myFavorites
	 *            收藏结合
	 * @param out
	 *            xml文件输出流
	 */
	public abstract void saveFavorites(List<Favorite> myFavorites, OutputStream out)
			throws Throwable;

	/**
	 * 保存历史集合至xml文件
	 * 
	 * @param myHistorys
	 *            历史集合
	 * @param out
	 *            xml文件输出流
	 */
	public abstract void saveHistorys(List<History> myHistorys, OutputStream out)
			throws Throwable;

	/**
	 * 保存备忘录至xml文件
	 * 
	 * @param memory
	 *            备忘录对象
	 * @param out
	 *            xml文件输出流
	 */
	public abstract void saveMemory(Memory memory, OutputStream out)
			throws Throwable;

}
