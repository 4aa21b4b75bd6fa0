/*
 * Tests for UserSettingReaderImpl's per-user storage of favorites, history and a reading position
 * (Memory), plus history grouping by time range and a date-parsing check. Save tests build records
 * in memory and hand them to the reader, and read tests fetch by user id and print each record's
 * XML form. Several tests read and write under the same user id, so what the read tests print
 * depends on which save, append or delete tests ran before them. Nothing is asserted.
 */
package com.cysanor.beeeye.test;

import android.test.AndroidTestCase;

import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.service.TimeSeperator;
import com.cysanor.beeeye.service.UserSettingReaderImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TestXmlService extends AndroidTestCase{
	
	public void testSaveFavorite() throws Throwable{
		List<Favorite> favoriteInfos = new ArrayList<Favorite>();
		String userId = "zhangsan";
		// This loop builds ten favorites with titles "my favorite 1" to "my favorite 10" and book
		// ids book1 to book10. Their collect times differ only in the last seconds digit, 0
		// through 9.
		for(int i = 0 ; i < 10 ; i++){
			Favorite fi = new Favorite();
			fi.setCollectTime("2012-3-29 12:01:" + i);
			fi.setTitle("my favorite " + (i+1));
			fi.setUserId(userId);
			fi.setUrl("http://www.baidu.com?book_id=book"+(i+1));
			favoriteInfos.add(fi);
		}
		UserSettingReaderImpl ca = new UserSettingReaderImpl();
		// The whole list is saved in one call under the user id.
		ca.saveFavorite(userId, favoriteInfos);
		
	}
	
	public void testReadFavorite() throws Throwable{
		String userId = "zhangsan";
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		// This reads back whatever the save, append and delete favorite tests left under the same
		// user id.
		List<Favorite> favoriteInfos = ca.getFavoritesByUserId(userId);
		for(Favorite fi : favoriteInfos){
			System.out.println(fi.toXmlFormat());
		}
		
	}
	
	public void testAppendFavorite() throws Throwable{
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		// With i = 11 the favorite becomes "my favorite 12" with book id book12, which is distinct
		// from the ten entries made by testSaveFavorite.
		int i = 11;
		String userId =  "zhangsan";
		Favorite fi = new Favorite();
		fi.setCollectTime("2012-3-29 12:01:" + i);
		fi.setTitle("my favorite " + (i + 1));
		fi.setUrl("http://www.baidu.com?book_id=book" + (i + 1));
		// No user id is set on the favorite itself, so only the first argument carries it.
		ca.appendFavorite(userId, fi);
		
	}
	
	public void testDeleteFavorite() throws Throwable{
		UserSettingReaderImpl ca = new UserSettingReaderImpl();
		// With i = 1 the title becomes "my favorite 2" and the url ends in book2. Both match the
		// second entry saved by testSaveFavorite.
		int i = 1;
		String userId = "zhangsan";
		Favorite fi = new Favorite();
		fi.setCollectTime("2012-3-39 12:01:" + i);
		fi.setTitle("my favorite " + (i+1));
		fi.setUrl("http://www.baidu.com?book_id=book"+(i+1));
		ca.deleteFavorite(userId, fi);
	}
	
	public void testSaveHisotry() throws Throwable{
		List<History> historys = new ArrayList<History>();
		String userId = "zhangsan";
		// These records get ids "0" to "9", while their titles run from "my favorite 1" to "my
		// favorite 10".
		for(int i = 0 ; i < 10 ; i++){
			History his = new History();
			his.setId(i + "");
			his.setUserId(userId);
			his.setTitle("my favorite " + (i+1));
			his.setUrl("http://www.baidu.com?book_id=book" + (i+1));
			historys.add(his);
		}
		UserSettingReaderImpl ca = new UserSettingReaderImpl();
		ca.saveHistorys(userId, historys);
		
	}
	public void testReadHistory() throws Throwable{
		String userId = "zhangsan";
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		List<History> historys = ca.getHistorys(userId);
		for(History his : historys){
			System.out.println(his.toXmlFormat());
		}
		
	}
	
	public void testAppendHistory() throws Throwable{
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		String userId =  "zhangsan";
		History history = new History();
		// Only the id is set, so the title, url and user id of this history stay unset.
		history.setId("15");
		ca.appendHistory(userId, history);
	}
	
	public void testDateFormat() throws Throwable{
		Date date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse("2012-03-29 15:12:11");
		// The deprecated Date getters are used here. getYear counts from 1900 and getMonth counts
		// from 0, so the printed year and month differ from the input text by 1900 and 1.
		System.out.println(date.getYear()+"-"+date.getMonth() +"-"+ date.getDate() + " "+date.getHours() + ":" +date.getMinutes() + ":" + date.getSeconds());
	}
	
	public void testSaveMemory() throws Throwable{
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		// This test uses its own user id, separate from the one used by the favorite and history
		// tests.
		String userId = "wangwu";
		Memory memory = new Memory();
		memory.setLine(1);
		memory.setTitle("读到精彩处");
		memory.setUrl("http://www.hjsm.com?c=book&a=chapter&book_id=123&chapter=456");
		memory.setUserId(userId);
		memory.setVisitTime("2012-3-5 12:22:11");
		ca.saveMemory(userId, memory);
		
	}
	
	public void testReadMemory() throws Throwable{
		String userId = "wangwu";
		UserSettingReaderImpl ca  = new UserSettingReaderImpl();
		// This reads the entry stored by testSaveMemory under the same id, and it must return a
		// non-null Memory for the print line to run.
		Memory memory = ca.getMemory(userId);
		System.out.println(memory.toXmlFormat());
	}
	
	public void testReadHistoryIntoTimerange(){
		String userId = "local";
		// The second argument is null. The result groups history by TimeSeperator key, and each
		// key's description is printed as a header followed by its entries' titles.
		Map<TimeSeperator,List<History>> hiss = new UserSettingReaderImpl().getHistoryIntoTimeRange(userId, null);
		for(TimeSeperator s : hiss.keySet()){
			System.out.println("===time==" + s.getDescription() + "=====");
			List<History> his = hiss.get(s);
			for(History h : his){
				System.out.println(h.getTitle());
			}
		}
	}
	
	public void testReadHistoryByOrder() throws Throwable{
		String userId = "localhost";
		// This calls the two-argument overload with false, and the printed visit times show the
		// order in which the reader returned the entries.
		List<History> historys = new UserSettingReaderImpl().getHistorys(userId, false);
		System.out.println("=====================");
		for(History his : historys){
			System.out.println(his.getVisitTime());
		}
	}
	
	
	

}
