package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.CssStyle;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.domain.MetaWrapper;

import java.util.List;
import java.util.Map;

/*
 * 阅读器 user setting reader
 */
public interface UserSettingReader {
	
	/**
	 * 获得用户阅读设置
	 * @param userName
	 * @return 若没有有效元素，则返回的MataWrapper的CssStyles列表为null或者大小为0
	 */
	public MetaWrapper getUserReadingSetting(String userName);

	/**
	 * 保存用户阅读设置
	 * @param userName
	 * @param newCssStyle
	 */
	public boolean setCssStyle(String userName,CssStyle newCssStyle);
	
	/**
	 * 设置用户正文背景色
	 * @param userName 用户名
	 * @param newbgcolor 形如：#FFFFFF
	 * @return 成功返回真
	 */
	public boolean setContentBackGroundColor(String userName,String newbgcolor);

	/**
	 * 设置用户正文字体
	 * @param userName 用户名
	 * @param newFontFamily 形如Arial,Helvetica,sans-serif
	 * @return 成功返回真
	 */
	public boolean setContentFontFamily(String userName,String newFontFamily);
	
	/**
	 * 设置用户正文字号
	 * @param userName 用户名
	 * @param newFontSize 形如24px
	 * @return 成功返回真
	 */
	public boolean setContentFontSize(String userName,String newFontSize);
	
	/**
	 * 设置用户正文字体颜色
	 * @param userName 用户名
	 * @param newFontColor 形如#FFFFFF
	 * @return 成功返回真
	 */
	public boolean setContentFontColor(String userName,String newFontColor);

	/**
	 * 设置用户标题背景颜色
	 * @param userName
	 * @param newbgcolor 形如#FFFFFF
	 * @return 成功返回真
	 */
	public boolean setTitleBackGroundColor(String userName,String newbgcolor);
	
	
	/**
	 * 设置用户标题字体
	 * @param userName 用户名
	 * @param newFontFamily 形如Arial,Helvetica,sans-serif
	 * @return 成功返回真
	 */
	public boolean setTitleFontFamily(String userName,String newFontFamily);
	
	/**
	 * 设置用户标题字号
	 * @param userName 用户名
	 * @param newFontSize 形如24px
	 * @return 成功返回真
	 */
	public boolean setTitleFontSize(String userName,String newFontSize);
	
	/**
	 * 获取用户内容部分背景色
	 * @param userName
	 * @return 实际置为主区域背景色。形如：#FF3333
	 */
	public String getContentBackGroundColor(String userName);
	
	/**
	 * 获取用户内容部分字体族
	 * @param userName
	 * @return 实际值置为正文字体。形如：宋体
	 */
	public String getContentFontFamily(String userName);
	
	/**
	 * 获取用户内容部分字号
	 * @param userName
	 * @return 正文字号
	 */
	public String getContentFontSize(String userName);
	
	
	/**
	 * 获取用户内容部分字体颜色
	 * @param userName
	 * @return 返回字体颜色 ，形如：#FF0000
	 */
	public String getContentFontColor(String userName);
	
	
	/**
	 * 获取用户正文属性设置
	 * @param userName
	 * @return 返回属性设置map，例如返回的map的结构为：
	 * 	content_bgcolor:背景色
	 *	content_fontfamily
	 * 	content_fontsize
	 * 	content_fontcolor 
	 */
	public Map<String, String> getContentCssSetting(String userName);
	
	/**
	 * 获取用户阅读历史记录

	 * @param userName 用户名
	 * @return 历史记录列表。没有则返回空列表
	 */
	public List<History> getHistorys(String userName);
	
	
	/**
	 * 获取用户阅读历史记录
	 * @param userName 用户名
	 * @param copy 是否为复制结果（是的话没有直接关联到原属性，若修改现有内容，也不会影响当前的历史纪录）。若使用copy的结果，要重新使用相关set()方法进行更新。
	 * @return 历史纪录列表，没有则返回空列表
	 */
	public List<History> getHistorys(String userName,boolean copy);
	
	/**
	 * 给用户阅读器历史记录增加一条历史记录
	 * @param userName 用户名
	 * @param history 要增加的历史
	 * @return 若成功没有重复直接增加则返回真
	 */
	public boolean appendHistory(String userName,History history);
	
	/**
	 * 删除历史记录
	 * @param userName 用户名
	 * @param history 历史项
	 * @return 若该条历史提前存在，且删除成功则返回真
	 */
	public boolean deleteHistory(String userName,History history);
	
	/**
	 * 保存阅读历史。只保存有效的历史（bookname，recentReadingUrl，either of recentReadTime and nearestUpdateTime 不为空）
	 * @param userName 用户名
	 * @param historys 历史纪录集合
	 * @return 返回true表示保存成功
	 */
	public boolean saveHistorys(String userName, List<History> historys);
	
	/**
	 * 获取历史记录至标准时间段列表
	 * @param userName 用户名
	 * @return  如果成功：返回历史记录的map，其中键TimeSeperator代表标准时间段，值表示时间段内包含的历史记录列表，如果该时间段没有历史记录也要占一个键，否则返回为null
	 */
	public Map<TimeSeperator, List<History>> getHistoryIntoStandardTimeRange(
			String userName);
	
	/**
	 * 获取历史记录至给定时间段列表
	 * @param userName 用户名
	 * @param timeSeperators 期望时间段列表
	 * @return 如果成功：返回历史记录的map，其中键TimeSeperator代表给定列表中的时间段，值表示时间段内包含的历史记录列表，如果该时间段没有历史记录也要占一个键，否则返回为null
	 */
	public Map<TimeSeperator, List<History>> getHistoryIntoTimeRange(
			String userName, List<TimeSeperator> timeSeperators);
	
	/**
	 * 获取收藏列表
	 * @param userName 用户名
	 * @return 收藏列表，否则返回null
	 */
	public List<Favorite> getFavoritesByUserId(String userName);
	
	
	/**
	 * 保存收藏至本地
	 * @param userName 用户名
	 * @param favorites 收藏列表
	 * @return 返回成功与否
	 */
	public boolean saveFavorite(String userName, List<Favorite> favorites);
	
	/**
	 * 增加收藏
	 * @param userName 用户名
	 * @param favorite 要增加收藏项
	 * @return 成功则返回真
	 */
	public boolean appendFavorite(String userName, Favorite favorite);
	
	/**
	 * 删除收藏 
	 * @param userName 用户名
	 * @param favorite 要删除的收藏项
	 * @return 如果提前存在并且删除成功，则返回真
	 */
	public boolean deleteFavorite(String userName, Favorite favorite);
	
	
	/**
	 * 获取备忘录
	 * @param userName 用户名
	 * @return 若有，返回备忘录，否则返回null
	 */
	public Memory getMemory(String userName);
	
	/**
	 * 保存备忘录
	 * @param userName 用户名
	 * @param memory 备忘录
	 * @return 保存成功还是异常
	 */
	public boolean saveMemory(String userName, Memory memory);
	
	
	
	/**
	 * 获取sdcard放心可用空间
	 * @return 单位M
	 */
	public float getUserSdcardAvailableSizeInMb();
	
	/**
	 * 设置此次版本应用已读
	 * @param vCode
	 */
	public void setThisVersionApkReaded( int vCode );
	
	/**
	 * 检测版本号是否为新的
	 * @param vCode
	 */
	public boolean isFirstReadThisVersionApk( int vCode );
	
	/**
	 * 获取用户帮助文件是否已读
	 */
	public boolean isUserHasReadHelperFile();

	/**
	 * 设置用户帮助文件已读
	 */
	public boolean userReadHelperFile();


	/**
	 * 清除临时文件
	 */
	public void clearTmpFile();

	/**
	 * 	用户同意免责协议
	 * @param yes 同意与否
	 * @return 是否成功
	 */
	public boolean changeUserAgreeLicense(boolean yes);

	/**
	 * 用户是否同意免责协议
	 */
	public boolean isUserAgreeLicense();

	/**
	 * 设置最新版本号为vcode
	 * @param vcode
	 */
	public void setNewApkVersionCode(int vcode);
}
