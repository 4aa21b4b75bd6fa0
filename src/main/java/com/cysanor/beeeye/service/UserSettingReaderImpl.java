/*
 * Stores per-user favorites, browsing history, memory and reading-style settings in a directory
 * built from BeeeyeConstant.USERPATH and the user id, and wraps app-wide flags kept statically in
 * InitData. Favorites, history and memory are written by PullXmlServiceImpl as XML and encrypted
 * with CryptoTools before writing, then decrypted again before parsing on read. Reading settings
 * are kept as plain JSON through MetaWrapper. Each append, delete and style change is a
 * read-modify-write: it loads the whole file with the matching getter, changes it in memory and
 * rewrites the whole file. The file readers return null on a missing file or any Throwable, and
 * the three XML save methods return false on failure, so callers must check both.
 */
package com.cysanor.beeeye.service;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.cons.ChapterConstant;
import com.cysanor.beeeye.domain.CssStyle;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.InitData;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.domain.MetaWrapper;
import com.cysanor.beeeye.util.CryptoTools;
import com.cysanor.beeeye.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Nothing is cached between calls: each method rebuilds its file path and re-reads the file from
 * storage.
 */
public class UserSettingReaderImpl implements UserSettingReader {

	/**
	 * Log tag for read-side errors; the save methods log under the user id instead.
	 */
	String tag = "CfgApi";
	
	@Override
	public List<Favorite> getFavoritesByUserId(String userId) {

		// replaceAll treats "_user_" as a regex and userId as a replacement string, so a '$' or
		// '\' in the id is interpreted rather than copied. The reader and the saver for one file
		// must build the same path, so a change here must be matched in saveFavorite.
		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "favorite.dat");
		// A missing file returns null, the same result as a decrypt or parse failure, so callers
		// cannot tell "no favorites yet" from an unreadable file.
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		try {

			// 创建XML解析器
			InputStream is = new FileInputStream(file);			
			// The file holds encrypted text, which is decrypted with the same key string that
			// saveFavorite uses before the XML parser reads it.
			InputStream afterDecode = CryptoTools.decrypt(
					"YOUR_XML_KEY", is);
			XmlService xs = new PullXmlServiceImpl();
			List<Favorite> favoriteInfos = xs.readFavorites(afterDecode);// 解析收藏信息
			return favoriteInfos;

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return null;
	}
	
	@Override
	public boolean saveFavorite(String userId, List<Favorite> favorites) {

		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "favorite.dat");
		
		// mkdirs creates the per-user directory on the first save; without it FileOutputStream
		// would throw for a missing parent directory.
		if(!file.getParentFile().exists()){
			
			file.getParentFile().mkdirs();
		}
		try {

			XmlService xs = new PullXmlServiceImpl();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The XML is built in memory, turned into a String with the platform default charset,
			// encrypted to a String and only then written as UTF-8 bytes. The file is not opened
			// until encryption succeeds, so a serialization failure leaves the old file untouched.
			xs.saveFavorites(favorites, bos);		
			String afterencode = CryptoTools.encrypt(
					"YOUR_XML_KEY", bos.toString());
			OutputStream os = new FileOutputStream(file);
			os.write(afterencode.getBytes("utf-8"));
			os.flush();
			os.close();
			Log.d(userId, "已保存:" + file.getName());
			return true;

		} catch (Throwable e) {
			e.printStackTrace();

		}
		return false;
		
	}

	@Override
	public boolean appendFavorite(String userId, Favorite favorite) {

		// A null here covers both a missing file and a failed read; in either case a new one-item
		// list is saved, replacing whatever file was there.
		List<Favorite> favorites = getFavoritesByUserId(userId);
		if(favorites==null){
			favorites = new ArrayList<Favorite>();
			favorites.add(favorite);
			return this.saveFavorite(userId, favorites);
		}
		// Duplicates are judged by URL only: an existing entry with the same URL makes the call
		// return false without saving.
		for(Favorite fav:favorites){
			if(fav.getUrl().equals(favorite.getUrl())){
				return false;			}
		}
		favorites.add(favorite);
		return this.saveFavorite(userId, favorites);
	
	}

	@Override
	public boolean deleteFavorite(String userId, Favorite favorite) {
		boolean find = false;
		List<Favorite> favorites = getFavoritesByUserId(userId);
		if(favorites==null){
			return false;
		}
		// Only the first entry with a matching URL is removed. The break is required because
		// continuing a for-each after removing from the list would throw
		// ConcurrentModificationException.
		for(Favorite fav:favorites){
			if(fav.getUrl().equals(favorite.getUrl())){
				favorites.remove(fav);
				find = true;
				break;
			}
		}
		// Nothing is written when no entry matched, so false means either that the file could not
		// be read or that there was no match.
		if(!find){
			return false;			
		}
		return this.saveFavorite(userId, favorites);
	
	}

	@Override
	public List<History> getHistorys(String userId) {
		
		// Same layout and encryption as favorite.dat, but in history.dat.
		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "history.dat");
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		try {

			// 创建XML解析器
			InputStream is = new FileInputStream(file);			
			InputStream afterDecode = CryptoTools.decrypt(
					"YOUR_XML_KEY", is);
			XmlService xs = new PullXmlServiceImpl();
			List<History> historys = xs.readHistorys(afterDecode);// 解析历史纪录
			return historys;

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return null;
		
		
	}
	
	
	/**
	 * Orders histories oldest first. Each visit time is tried as a millisecond number, then passed
	 * to the Date constructor directly, and finally falls back to epoch 0, so unparseable entries
	 * sort to the front. For example, "1000" against "2000" parse to 1000 ms and 2000 ms, and the
	 * result is -1.
	 */
	class AscHistoryComparator implements Comparator{

		@Override
		public int compare(Object arg0, Object arg1) {
			History h1 = (History)arg0;
			History h2 = (History)arg1;
			
			Date d1 = null;
			Date d2 = null;
			try {
				long vt = Long.valueOf(h1.getVisitTime());
				d1 = new Date(vt);
			} catch (Exception e) {
				try {
					d1 = new Date(h1.getVisitTime());
				} catch (Exception e1) {
					try {
						d1 = new Date(0);
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
			}
			if(d1==null){
				return 0;
			}
			try {
				long vt = Long.valueOf(h2.getVisitTime());
				d2 = new Date(vt);
			} catch (Exception e) {
				try {
					d2 = new Date(h2.getVisitTime());
				} catch (Exception e1) {
					try {
						d2 = new Date(0);
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
			}
			if(d2==null){
				return 1;
			}
			if(d1.before(d2)){
				return -1;
			}
			if(d1.after(d2)){
				return 1;
			}
			return 0;
		}
	}
	
	
	/**
	 * Mirror of AscHistoryComparator with the signs flipped: newest first, and entries that fall
	 * back to epoch 0 sink to the end.
	 */
	class DescHistoryComparator implements Comparator{

		@Override
		public int compare(Object arg0, Object arg1) {
			
			History h1 = (History)arg0;
			History h2 = (History)arg1;
			
			Date d1 = null;
			Date d2 = null;
			try {
				// As in AscHistoryComparator, epoch 0 is the last fallback for both sides.
				long vt = Long.valueOf(h1.getVisitTime());
				d1 = new Date(vt);
			} catch (Exception e) {
				try {
					d1 = new Date(h1.getVisitTime());
				} catch (Exception e1) {
					try {
						d1 = new Date(0);
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
			}
			if(d1==null){
				return 0;
			}
			try {
				long vt = Long.valueOf(h2.getVisitTime());
				d2 = new Date(vt);
			} catch (Exception e) {
				try {
					d2 = new Date(h2.getVisitTime());
				} catch (Exception e1) {
					try {
						d2 = new Date(0);
					} catch (Exception e2) {
						e.printStackTrace();
					}
				}
			}
			if(d2==null){
				return -1;
			}
			if(d1.before(d2)){
				return 1;
			}
			if(d1.after(d2)){
				return -1;
			}
			return 0;
		}
	}
	
	@Override
	public List<History> getHistorys(String userId, boolean asc) {

		// Sorting goes through an array. Arrays.asList returns a fixed-size list backed by that
		// array, so callers cannot add to or remove from the result.
		List<History> historys = getHistorys(userId);
		if(historys!=null){
			int size = historys.size();
			History[] hs = new History[size];
			historys.toArray(hs);
			if(asc){
				
				Arrays.sort(hs, new AscHistoryComparator());
				
			}else{
				
				Arrays.sort(hs, new DescHistoryComparator());
				
			}
			return Arrays.asList(hs);
		}
		
		return null;
		
	}

	@Override
	public boolean saveHistorys(String userId, List<History> historys) {

		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "history.dat");
		
		if(!file.getParentFile().exists()){
			
			file.getParentFile().mkdirs();
		}
		
		try {

			XmlService xs = new PullXmlServiceImpl();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Same pipeline as saveFavorite: the file is opened only after encryption succeeds.
			xs.saveHistorys(historys, bos);		
			String afterencode = CryptoTools.encrypt(
					"YOUR_XML_KEY", bos.toString());
			OutputStream os = new FileOutputStream(file);
			os.write(afterencode.getBytes("utf-8"));
			os.flush();
			os.close();
			Log.d(userId, "已保存:" + file.getName());
			return true;

		} catch (Throwable e) {
			e.printStackTrace();

		}
		return false;
		
	}
	
	@Override
	public boolean appendHistory(String userId, History history) {
		
		List<History> historys = getHistorys(userId);
			
		// date starts at the current moment, so the scan below ends holding the entry with the
		// earliest visit time before now.
		Date date = new Date(); 
		History selectedHis = null;
		
		if(historys!=null){

			// 超过上限时移除最早的一条记录
			if(historys.size()>=1000){
				
				// At 1000 or more entries, each visit time is passed straight to the Date
				// constructor, unlike the comparators, which try it as a number first. The
				// earliest entry becomes the one dropped; an entry whose time throws is dropped
				// instead and ends the scan. The duplicate-id check sits inside this loop, so it
				// runs only when the list is at the limit, and below the limit an entry with a
				// repeated id is appended again.
				for(History his:historys){
					
					try {
						Date temp = new Date(his.getVisitTime());
						if(date.after(temp)){
							date = temp;
							selectedHis = his;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						selectedHis = his;
						break;
					}
					if(history.getId().equals(his.getId())){
						return false;
					}
				}
				
				// If no entry predates now, selectedHis stays null and no existing history is
				// chosen for removal.
				historys.remove(selectedHis);
				
			}
			
			
			
		}else{
			historys = new ArrayList<History>();
		}
		
		historys.add(history);
		
		return this.saveHistorys(userId, historys);
	
	}

	@Override
	public boolean deleteHistory(String userId, History history) {

		boolean find = false;
		
		List<History> historys = getHistorys(userId);
		if(historys==null){
			return false;
		}
		// Matches by id and removes only the first hit; the break stops iteration right after the
		// structural change to the list.
		for(History his:historys){
			if(his.getId().equals(history.getId())){
				historys.remove(his);
				find = true;
				break;
			}
		}
		
		if(find){
			return this.saveHistorys(userId, historys);
		}
			
		return false;
	}

	@Override
	public Memory getMemory(String userId) {

		// memory.dat holds one Memory object per user, encrypted like the other XML files.
		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "memory.dat");
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		try {

			// 创建XML解析器
			InputStream is = new FileInputStream(file);			
			InputStream afterDecode = CryptoTools.decrypt(
					"YOUR_XML_KEY", is);
			XmlService xs = new PullXmlServiceImpl();
			Memory memory = xs.readMemory(afterDecode);// 解析内存
			return memory;

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return null;
	
	}
	
	@Override
	public boolean saveMemory(String userId, Memory memory) {

		// Same write pipeline as saveFavorite, applied to a single Memory object.
		File file = new File(BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "memory.dat");
		
		if(!file.getParentFile().exists()){
			
			file.getParentFile().mkdirs();
		}
		
		try {

			XmlService xs = new PullXmlServiceImpl();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			xs.saveMemory(memory, bos);		
			String afterencode = CryptoTools.encrypt(
					"YOUR_XML_KEY", bos.toString());
			OutputStream os = new FileOutputStream(file);
			os.write(afterencode.getBytes("utf-8"));
			os.flush();
			os.close();
			Log.d(userId, "已保存:" + file.getName());
			return true;

		} catch (Throwable e) {
			e.printStackTrace();

		}
		return false;		
	}

	@Override
	public Map<TimeSeperator, List<History>> getHistoryIntoTimeRange(
			String userId, List<TimeSeperator> timeSeperators) {

		List<History> historys = this.getHistorys(userId);
		
		// The keys are the separator objects themselves, and only separators that receive at least
		// one history become keys; an empty range is absent rather than mapped to an empty list.
		Map<TimeSeperator, List<History>> tsh = new HashMap<TimeSeperator, List<History>>();
		
		if(historys==null||historys.isEmpty()){
			return tsh;
		}
		
		// Without separators, five defaults are built, each at local midnight: today, two days
		// ago, six days ago, one month ago and a hundred months ago. The last one acts as a
		// catch-all for older visits.
		if(timeSeperators==null||timeSeperators.isEmpty()){
			timeSeperators = new ArrayList<TimeSeperator>();
			GregorianCalendar gc = new GregorianCalendar();
			Date now = new Date();
			gc.setTime(now);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			
			TimeSeperator ts1 = new TimeSeperator();
			ts1.setDate(gc.getTime());
			ts1.setDescription("今天");
			gc.setTime(now);
			gc.add(GregorianCalendar.DATE, -2);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			
			TimeSeperator ts2 = new TimeSeperator();
			ts2.setDate(gc.getTime());
			ts2.setDescription("三天内");
			gc.setTime(now);
			gc.add(GregorianCalendar.DATE, -6);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			TimeSeperator ts3 = new TimeSeperator();
			ts3.setDate(gc.getTime());
			ts3.setDescription("一周内");
			gc.setTime(now);
			gc.add(GregorianCalendar.MONTH, -1);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			TimeSeperator ts4 = new TimeSeperator();
			ts4.setDate(gc.getTime());
			ts4.setDescription("一月内");
			gc.setTime(now);
			gc.add(GregorianCalendar.MONTH, -100);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			TimeSeperator ts5 = new TimeSeperator();
			ts5.setDate(gc.getTime());
			ts5.setDescription("一月外");
			timeSeperators.add(ts1);
			timeSeperators.add(ts2);
			timeSeperators.add(ts3);
			timeSeperators.add(ts4);
			timeSeperators.add(ts5);
		}
		
		// Arrays.sort on an Object[] uses TimeSeperator's natural ordering, so TimeSeperator must
		// implement Comparable or this line throws ClassCastException.
		Object[] os = timeSeperators.toArray();
		Arrays.sort(os);
		
		int len = os.length;
		
		// Each visit time is parsed as in the comparators, but without the epoch-0 fallback; a
		// history whose time cannot be parsed is skipped.
		for(History his:historys){
			Date d = null;
			try {
				long vt = Long.valueOf(his.getVisitTime());
				d = new Date(vt);
			} catch (Exception e) {
				try {
					d = new Date(his.getVisitTime());
				} catch (Exception e1) {
					try {
						d = new Date(his.getVisitTime());
					} catch (Exception e2) {
						e.printStackTrace();
						continue;
					}
				}
			}
			// 从最近的分隔点往前找，放入第一个早于访问时间的区间
			for(int i=len-1;i>=0;i--){
				// Example, assuming the natural order puts the newest separator last: a visit
				// yesterday afternoon is not after today's midnight, so the scan moves on and
				// files it under the two-days-ago separator. A visit older than every separator
				// matches none and is left out of the map.
				try {
					TimeSeperator ts = (TimeSeperator) os[i];
					
					if(d.after(ts.getDate())){
						
						if(tsh.get(ts)==null){
							List<History> thistory = new ArrayList<History>();
							thistory.add(his);
							tsh.put(ts, thistory);
						}else{
							tsh.get(ts).add(his);
						}
						break;
					}
			
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		
		}
		
		return tsh;
	
	}

	/**
	 * get old version of setting which contains only style and script
	 */
	@Deprecated
	public Map<String,String> getUserReadingSetting_old(String userId){
		// Reads the older layout of readingsetting.dat, the same file getUserReadingSetting reads,
		// but expecting only "script" and "style" fields.
		String filePath = BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "readingsetting.dat";
		File file = new File(filePath);
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		Map<String,String> result = new HashMap<String,String>();
		try {
			// This file is plain UTF-8 JSON, not encrypted like the XML files.
			String jsonDataStr = FileUtil.readLocalFile(filePath, "utf-8");
			System.out.println("user setting data======   "+jsonDataStr);
			JSONObject jo = new JSONObject(jsonDataStr);
			// org.json's getString throws when a key is absent, so a missing field sends control
			// to the catch block and the method returns null.
			String script = jo.getString("script")==null?"":jo.getString("script");
			// Both values are stored URL-encoded and are decoded as UTF-8 before being returned
			// under the keys "script" and "style".
			script = URLDecoder.decode(script, "utf-8");
			String style = jo.getString("style")==null?"":jo.getString("style");
			style = URLDecoder.decode(style, "utf-8");
			System.out.println("script========  "+script);
			System.out.println("style==========  "+style);
			result.put("script",script);
			result.put("style",style);
			return result;

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return null;
	}

	@Override
	public MetaWrapper getUserReadingSetting(String userId){
		String filePath = BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "readingsetting.dat";
		File file = new File(filePath);
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		try {
			MetaWrapper metaWrapper;
			String jsonDataStr = FileUtil.readLocalFile(filePath, "utf-8");
			metaWrapper = new MetaWrapper();
			// MetaWrapper parses the whole JSON text; any failure here returns null, which
			// setCssStyle treats the same as a missing file.
			metaWrapper.fromJson(jsonDataStr);
			return metaWrapper;
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return null;
	}

	@Override
	public boolean setCssStyle(String userId, CssStyle style){
		// A null style returns false and nothing is written.
		if(style==null){
			return false;
		}
		// The existing wrapper is loaded, or an empty one is made if none could be read; the style
		// is added and the whole wrapper is rewritten as JSON. The method returns true for any
		// non-null style, whatever saveFile does.
		MetaWrapper metaWrapper = this.getUserReadingSetting(userId);
		if(metaWrapper!=null){
			metaWrapper.addCssStyle(style);
		}else{
			metaWrapper = new MetaWrapper();
			metaWrapper.addCssStyle(style);
		}
		String filePath = BeeeyeConstant.USERPATH.replaceAll(
				"_user_", userId)
				+ File.separator + "readingsetting.dat";
		FileUtil.saveFile(metaWrapper.toJson(), filePath, "utf-8");
		return true;
	}

	@Override
	public boolean setContentFontSize(String userId, String size){
		Log.d("biz","set font");
		// Each setter builds a one-property style on a fixed selector and passes it to
		// setCssStyle. The content setters use "#chapter_content_id", which getContentCssSetting
		// reads back.
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_content_id");
		style.addCssValue("font-size",size);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setContentFontFamily(String userId, String family) {
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_content_id");
		style.addCssValue("font-family",family);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setContentFontColor(String userId, String fontColor) {
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_content_id");
		style.addCssValue("color",fontColor);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setContentBackGroundColor(String userId, String backgroundColor) {
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_content_id");
		style.addCssValue("background-color",backgroundColor);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setTitleFontSize(String userId, String size) {
		CssStyle style = new CssStyle();
		// The title setters use "#chapter_title_id", which getContentCssSetting does not read, so
		// these values have no getter in this class.
		style.setSelector("#chapter_title_id");
		style.addCssValue("font-size",size);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setTitleFontFamily(String userId, String family) {
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_title_id");
		style.addCssValue("font-family",family);
		return this.setCssStyle(userId,style);
	}

	@Override
	public boolean setTitleBackGroundColor(String userId, String backgroundColor) {
		CssStyle style = new CssStyle();
		style.setSelector("#chapter_title_id");
		style.addCssValue("background-color",backgroundColor);
		return this.setCssStyle(userId,style);
	}

	@Override
	public Map<String, String> getContentCssSetting(String userId){
		MetaWrapper metaWrapper = this.getUserReadingSetting(userId);
		// An empty map is returned when nothing is stored, so the getters below return null
		// instead of throwing.
		Map<String,String> result = new HashMap<String,String>();
		if(metaWrapper==null){
			return result;
		}
		List<CssStyle> styles = metaWrapper.getCssStyles();
		if(styles!=null&&styles.size()>0){
			for(CssStyle css:styles){
				// Styles on both the id and the class selector feed the result. putAll overwrites
				// existing keys, so a later style in the list wins: font-size 14px from an earlier
				// style followed by 16px from a later one gives 16px.
				if(css.getSelector().equals("#chapter_content_id")
				||css.getSelector().equals(".chapter_content_class")){
					result.putAll(css.getCssValues());
				}

			}
			return result;
		}
		return result;
	}

	@Override
	public String getContentFontSize(String userId){
		// Returns null when the property was never set for content.
		return this.getContentCssSetting(userId).get("font-size");
	}

	@Override
	public String getContentFontFamily(String userId){

		return this.getContentCssSetting(userId).get("font-family");
	}

	@Override
	public String getContentFontColor(String userId){
		return this.getContentCssSetting(userId).get("color");
	}

	@Override
	public String getContentBackGroundColor(String userId) {
		return this.getContentCssSetting(userId).get("background-color");
	}

	@Override
	public Map<TimeSeperator, List<History>> getHistoryIntoStandardTimeRange(
			String userId){
		// Like the defaults in getHistoryIntoTimeRange, but with four separators and no
		// six-days-ago one. A visit from five days ago therefore falls into the one-month range.
		List<TimeSeperator> timeSeperators = new ArrayList<TimeSeperator>();
		GregorianCalendar gc = new GregorianCalendar();
		Date now = new Date();
		gc.setTime(now);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		TimeSeperator ts1 = new TimeSeperator();
		ts1.setDate(gc.getTime());
		ts1.setDescription("今天");
		gc.setTime(now);
		gc.add(GregorianCalendar.DATE, -2);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		TimeSeperator ts2 = new TimeSeperator();
		ts2.setDate(gc.getTime());
		ts2.setDescription("三天内");
		gc.setTime(now);
		gc.add(GregorianCalendar.MONTH, -1);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		TimeSeperator ts4 = new TimeSeperator();
		ts4.setDate(gc.getTime());
		ts4.setDescription("一月内");
		gc.setTime(now);
		gc.add(GregorianCalendar.MONTH, -100);
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		TimeSeperator ts5 = new TimeSeperator();
		ts5.setDate(gc.getTime());
		ts5.setDescription("一月外");
		timeSeperators.add(ts1);
		timeSeperators.add(ts2);
		timeSeperators.add(ts4);
		timeSeperators.add(ts5);

		return this.getHistoryIntoTimeRange(userId, timeSeperators);
	}

	@Override
	public boolean isUserAgreeLicense() {
		// InitData holds these flags statically, so they are shared app-wide and not kept per
		// user.
		return InitData.isAgreeLicense();
	}
	@Override
	public boolean isUserHasReadHelperFile() {

		// True once userReadHelperFile has been called at least once.
		return InitData.getReadHelperFileTimes()>0;
	}
	@Override
	public boolean changeUserAgreeLicense(boolean agree)	{
		InitData.setAgreeLicense(agree);
		return InitData.saveData();
	}
	@Override
	public boolean userReadHelperFile() {

		// Increments the stored count and persists it; the return value is whatever
		// InitData.saveData reports.
		InitData.setReadHelperFileTimes(InitData.getReadHelperFileTimes()+1);
		return InitData.saveData();
	}

	@Override
	public float getUserSdcardAvailableSizeInMb() {
		// 得到SD卡的路径
        File path = Environment.getExternalStorageDirectory();
        // The int block count times the long block size is computed as a long before the float
        // division. For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes, about
        // 3.9 MB.
        StatFs stat = new StatFs(path.getPath());
        // 获取每一块的字节数
        long blockSize = stat.getBlockSize();
        // 可用的块数
        int availableBlockCount = stat.getAvailableBlocks();
        // 结果就是剩余空间的容量
        float availableSize = availableBlockCount * blockSize / 1024.0F / 1024.0F;
        
        return availableSize;
	}

	@Override
	public void clearTmpFile() {
		String tmpChapterPath = ChapterConstant.CHAPTERTMPPATH;
		// Deletes everything under ChapterConstant.CHAPTERTMPPATH recursively.
		FileUtil.deleteFileRecursively(tmpChapterPath);
	}

	@Override
	public void setNewApkVersionCode(int newApkVersionCode) {
		// Records the version code and saves it without touching the first-open flag.
		InitData.setCurrentVersionCode(newApkVersionCode);
		InitData.saveData();
	}

	@Override
	public boolean isFirstReadThisVersionApk(int currentApkVersionCode) {
		// A changed version code marks this version as first opened and saves. The flag then stays
		// true on later calls until setThisVersionApkReaded clears it. Example: with 3 stored and
		// 4 passed in, 4 is stored, the flag is set and true is returned; a second call with 4
		// still returns true.
		if(InitData.getCurrentVersionCode()!= currentApkVersionCode) {
			InitData.setCurrentVersionCode(currentApkVersionCode);
			InitData.setFirstOpenThisVersionApk(true);
			InitData.saveData();
		}
		return InitData.isFirstOpenThisVersionApk();
	}

	@Override
	public void setThisVersionApkReaded(int currentApkVersionCode) {
		if(InitData.getCurrentVersionCode()!= currentApkVersionCode) {
			InitData.setCurrentVersionCode(currentApkVersionCode);
		}
		// Clears the flag for whatever version is now stored, so a following
		// isFirstReadThisVersionApk with the same code returns false.
		InitData.setFirstOpenThisVersionApk(false);
		InitData.saveData();
	}

}
