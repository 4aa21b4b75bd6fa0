package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.Eventmatcher;
import com.cysanor.beeeye.domain.Hotnovel;
import com.cysanor.beeeye.domain.HotnovelCatagory;
import com.cysanor.beeeye.domain.MetaWrapper;
import com.cysanor.beeeye.domain.NodeDescription;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.beeeye.domain.Serverinfo;

import java.util.List;
import java.util.Map;

/**
 *	读取服务器端数据接口
 */ 
public interface ServerDataReader {

	/**
	 * 读取本地明文存储的书城信息
	 */
	public Serverinfo readPlainServerinfoStaticFile();
	
	/**
	 * 读取本地密文存储的书城信息
	 */
	public Serverinfo readEncryptionServerinfoStaticFile();
	
	
	/**
	 * 读取本地明文存储的合作站点信息
	 */
	public List<Partnersite> readPlainPartnersiteStaticFile();
	
	/**
	 * 读取本地密文存储的合作站点信息
	 */
	public List<Partnersite> readEncryptionPartnersiteStaticFile();
	
	
	/**
	 * 读取本地明文存储的热门小说信息
	 */
	public List<Hotnovel> readPlainHotnovelStaticFile();
	
	/**
	 * 读取本地密文存储的热门小说信息
	 */
	public List<Hotnovel> readEncryptionHotnovelStaticFile();

	
	/**
	 * 读取本地明文存储的事件匹配规则信息
	 */
	public List<Eventmatcher> readPlainEventMatcherStaticFile();
	
	/**
	 * 读取本地密文存储的事件匹配规则信息
	 */
	public List<Eventmatcher> readEncryptionEventMatcherStaticFile();
	
	/**
	 * 根据网址url获取匹配的匹配事件规则
	 */
	public Eventmatcher findOneEventmatcherByUrl(String url);
	
	/**
	 * 获取默认的阅读设置
	 */
	public MetaWrapper getDefaultReadingSetting();
	
	/**
	 * 获取所有分类的热门小说
	 */
	public List<HotnovelCatagory> getHotnovelsByCatagory();
	
	/**
	 * 获取所有网址的内容提取规则
	 */
	public Map<String,List<NodeDescription>> getAllExtractContentRule() ;
	
	
}
