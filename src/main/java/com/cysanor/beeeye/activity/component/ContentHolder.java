/*
 * Keeps a three-slot cache of parsed chapter pages (previous, current, next) around a URL given at
 * construction. The constructor loads the current page on the calling thread, stores it as the
 * reading memory, then starts a DataChecker thread that waits on syncObject and, whenever
 * needPreFillData is set, fetches the missing neighbour pages and records memory and history.
 * pageUp and pageDown rotate the slots under the same lock and notify that thread. If the wanted
 * neighbour is not cached yet, they fetch it on the caller's thread instead. Each page is a string
 * map with keys such as chapter_content, chapter_title, current_url and the pre/next page and
 * chapter links.
 */
package com.cysanor.beeeye.activity.component;

import android.util.Log;

import com.cysanor.beeeye.cons.ChapterConstant;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.service.NetContentSnatcherService;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 内容容器
 * <p>向该容器提供一个url地址，该容器自动解析并填充前后url，当前url使用，前url和后url线程按需填充
 */
public class ContentHolder {
	
	// 为了方便调试
	private String tag = "biz";

	/**
	 * The slots can hold null as well as an empty map: page moves clear a slot to null and a
	 * failed fetch stores null. Readers therefore test both.
	 */
	private Map<String, String> currentData = new HashMap<String, String>();

	private Map<String, String> preData = new HashMap<String, String>();

	private Map<String, String> nextData = new HashMap<String, String>();

	private NetContentSnatcherService netContentSnatcherService = new NetContentSnatcherServiceImpl();

	private UserSettingReader userSettingReader = new UserSettingReaderImpl();

	// 用本地连接表示用户id
	private String userId = "localhost";

	private String currentUrl = "";

	/**
	 * Guards slot rotation and prefill. DataChecker holds it for the whole of preFillData, so
	 * pageUp, pageDown, isFirstFrame and isLastFrame block until a background fetch ends.
	 */
	Object syncObject = new Object();

	/**
	 * Prefill runs only when both flags are true. needPreFillData is raised by the constructor and
	 * each page move, and cleared at the end of preFillData.
	 */
	private boolean enablePreFillDataFunction = true;

	private boolean needPreFillData = false;

	private Thread thread;

	public ContentHolder(String currentUrl) {
		this.currentUrl = currentUrl;
		// The current page must be loaded before the thread starts so the link lookups have data.
		// The flag is raised before start so the thread's first pass prefills without needing a
		// notify.
		fillCurrentDataInternal();
		this.saveMemory();
		this.needPreFillData = true;
		thread = new Thread(new DataChecker());
		thread.start();
	}

	/**
	 * The line is always 0. The visit time is stored as Date text, whereas saveHistory stores
	 * epoch milliseconds.
	 */
	public void saveMemory() {
		Memory memory = new Memory();
		memory.setLine(0);
		memory.setTitle(currentData.get("chapter_title"));
		memory.setUrl(currentData.get("current_url"));		
		memory.setUserId(userId);
		memory.setVisitTime(new Date().toString());
		userSettingReader.saveMemory(userId, memory);
	}
	
	public void saveHistory() {
		History history = new History() ;
		// A fresh random id per call makes repeated visits to the same page separate history
		// records.
		history.setId(UUID.randomUUID().toString());
		history.setTitle(currentData.get("chapter_title"));
		history.setUrl(currentData.get("current_url"));		
		history.setUserId(userId);
		history.setVisitTime(new Date().getTime());
		userSettingReader.appendHistory(userId, history);
	}

	/**
	 * Uses the cache file path derived from the URL when a local copy exists; otherwise it
	 * downloads and uses the path saveUrlHtmlData returns. Any exception yields null.
	 */
	private Map<String, String> getSpecifiedUrlData(String specifiedUrl) {

		Map<String, String> data = null;
		// 先本地路径，若是没有则去网上抓取
		String localPath = ChapterConstant.CHAPTERTMPPATH + StringUtil.randomurl(specifiedUrl) + ".tmp";
		Log.d(tag,"localPath = " + localPath) ;
		try {
			if (netContentSnatcherService.getLocalFilePath(specifiedUrl) == null) {
				Log.d(tag,"ConentHolder 当前不存在url对应的本地路径，先获取并保存到本地路径");
				localPath = netContentSnatcherService.saveUrlHtmlData(specifiedUrl);
				Log.d(tag,"ConentHolder 保存url内容到本地路径为：" + localPath);
			} else {
				Log.d(tag,"ConentHolder 当前存在url对应的本地路径，将会获取本地路径内容");
			}

			Log.d(tag,"ConentHolder 准备获取本地路径当前帧内容");
			data = netContentSnatcherService.getLocalHtmlData(localPath);
			// 如果解析文件出现异常，则重新获取网络数据
			if (data == null || data.get("chapter_content") == null || data.get("chapter_content").equals("")) {
				File file = new File(localPath);
				file.delete();
				localPath = netContentSnatcherService.saveUrlHtmlData(specifiedUrl);
				data = netContentSnatcherService.getLocalHtmlData(localPath);
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean fillCurrentDataInternal() {
		Log.d(tag,"ConentHolder 进入fillCurrentDataInternal抓取数据填充缓冲区的方法") ;
		// The field is overwritten even on failure, so after a false return currentData is null or
		// empty.
		currentData = getSpecifiedUrlData(currentUrl);
		if (currentData == null || currentData.isEmpty()) {
			return false;
		}
		return true;
	}

	private boolean fillPreDataInternal() {
		Log.d(tag,"ConentHolder 进入fillPreDataInternal抓取数据填充缓冲区的方法") ;
		String url = getPreUrl();
		preData = getSpecifiedUrlData(url);
		// Unlike the current slot, an empty map counts as success here. Callers check emptiness
		// themselves.
		if (preData == null) {
			return false;
		}
		return true;
	}

	private boolean fillNextDataInternal() {
		Log.d(tag,"ConentHolder 进入fillNextDataInternal抓取数据填充缓冲区的方法") ;
		String url = getNextUrl();
		nextData = getSpecifiedUrlData(url);
		if (nextData == null) {
			return false;
		}
		return true;

	}

	public String getCurrentContent() {
		String result = "";
		if (currentData != null && !currentData.isEmpty()) {
			result = currentData.get("chapter_content");
		}
		return result;
	}

	public String getCurrentTitle() {
		String result = "";
		if (currentData != null && !currentData.isEmpty()) {
			result = currentData.get("chapter_title");
		}
		return result;
	}

	/**
	 * Prefers the in-chapter pre_page link and falls back to pre_chapter when it is null or blank,
	 * e.g. pre_page "  " gives pre_chapter. Returns null when neither key exists.
	 */
	private String getPreUrl() {
		String preUrl = "";
		if (this.currentData != null) {
			preUrl = this.currentData.get("pre_page");
			if (preUrl == null || "".equals(preUrl.trim())) {
				preUrl = this.currentData.get("pre_chapter");
			}
		}
		return preUrl;
	}

	private String getNextUrl() {
		String nextUrl = "";
		if (this.currentData != null) {
			nextUrl = this.currentData.get("next_page");
			if (nextUrl == null || "".equals(nextUrl.trim())) {
				nextUrl = this.currentData.get("next_chapter");
			}
		}
		return nextUrl;
	}

	public boolean pageUp() {
		synchronized (syncObject) {
			if (preData != null && !preData.isEmpty()) {
				Log.d(tag,"ConentHolder pageUp 方法 发现preData有数据");
				// The old current page becomes next, and preData is cleared so DataChecker fetches
				// a new previous page. notifyAll only takes effect once this method releases the
				// lock.
				nextData = currentData;
				currentData = preData;
				currentUrl = currentData.get("current_url");
				preData = null;
				needPreFillData = true;
				syncObject.notifyAll();
				return true;
			} else {
				String preUrl = getPreUrl();
				Log.d(tag,"ConentHolder preUrl = " + preUrl);
				if (preUrl != null && !"".equals(preUrl)) {
					Log.d(tag,"ConentHolder pageUp 方法 发现preData 没有  数据");
					currentUrl = preUrl;
					nextData = currentData;
					preData = null;
					// This fetch happens on the caller's thread while holding the lock. The return
					// value reports whether the new current page loaded.
					boolean flag = fillCurrentDataInternal();
					needPreFillData = true;
					syncObject.notifyAll();
					return flag;
				} else {
					return false;
				}
			}
		}
	}

	public boolean pageDown() {
		synchronized (syncObject) {
			if (nextData != null && !nextData.isEmpty()) {
				Log.d(tag,"ConentHolder pageDown 方法 发现nextData有数据");
				preData = currentData;
				currentData = nextData;
				nextData = null;
				needPreFillData = true;
				Log.d(tag,"设置needPreFillData为true") ;
				syncObject.notifyAll();
				return true;
			} else {
				String nextUrl = getNextUrl();
				Log.d(tag,"ConentHolder nextUrl = " + nextUrl);
				if (nextUrl != null && !"".equals(nextUrl)) {
					Log.d(tag,"ConentHolder pageDown 方法 发现nextData  没有  数据，需要立即获取");
					currentUrl = nextUrl;
					preData = currentData;
					nextData = null;
					boolean flag = fillCurrentDataInternal();
					needPreFillData = true;
					Log.d(tag,"设置needPreFillData为true") ;
					syncObject.notifyAll();
					return flag;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Runs on DataChecker with the lock held. It fills only slots that are null or empty and have
	 * a non-empty link, so after each page move one slot is refetched, followed by one memory save
	 * and one history append.
	 */
	private void preFillData() {
		Log.d(tag,"ConentHolder 进入预填充数据的方法") ;
		if (this.preData == null || this.preData.isEmpty()) {
			Log.d(tag,"ContentHolder 预填充preData") ;
			String preUrl = getPreUrl();
			if (preUrl != null && !preUrl.equals("")) {
				fillPreDataInternal();
			}
		}
		if (this.nextData == null || this.nextData.isEmpty()) {
			Log.d(tag,"ContentHolder 预填充nextData") ;
			String nextUrl = getNextUrl();
			if (nextUrl != null && !nextUrl.equals("")) {
				fillNextDataInternal();
			}
		}
		Log.d(tag,"将needPreFillData修改为false") ;
		this.needPreFillData = false;
		
		// 修改memory、添加到history
		this.saveMemory();
		this.saveHistory();
	}

	class DataChecker implements Runnable {

		@Override
		public void run() {
			// Checking the flag before wait means a spurious wakeup does nothing. Because page
			// moves set the flag under the lock, a request made while this thread is busy is still
			// seen on the next pass. The loop never exits, and interrupts are only printed.
			while (true) {
				Log.d(tag,"ConentHolder 进入run方法") ;
				synchronized (syncObject) {
					Log.d(tag,"enablePreFillDataFunction = " +enablePreFillDataFunction + " , needPreFillData = " + needPreFillData) ;
					if (enablePreFillDataFunction && needPreFillData) {
						Log.d(tag,"ConentHolder run方法进行预填充数据") ;
						preFillData();
					}
					try {
						Log.d(tag,"ConentHolder run方法进入等待") ;
						syncObject.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	class DataSaver implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * When the next slot is empty it fetches synchronously under the lock, and reports true only
	 * if the slot is still null or empty. A failed fetch is therefore also reported as the last
	 * frame.
	 */
	public boolean isLastFrame() {
		synchronized (syncObject) {
			Log.d(tag,"ConentHolder 进入ContentHolder判断是否是最后一帧") ;
			if (nextData == null || nextData.isEmpty()) {
				Log.d(tag,"尝试再次获取后一帧信息") ;
				fillNextDataInternal();
				if (nextData == null || nextData.isEmpty()) {
					Log.d(tag,"ContentHolder 判断是最后一帧") ;
					return true;
				}
			}
			Log.d(tag,"ContentHolder 判断不是最后一帧") ;
			return false;
		}
	}

	/**
	 * Mirrors isLastFrame for the previous slot, with the same synchronous fetch and the same
	 * treatment of failures.
	 */
	public boolean isFirstFrame() {
		synchronized (syncObject) {
			Log.d(tag,"ContentHolder 判断是否是第一帧") ;
			if (preData == null || preData.isEmpty()) {
				Log.d(tag,"尝试再次获取上一帧信息") ;
				fillPreDataInternal();
				if (preData == null || preData.isEmpty()) {
					Log.d(tag,"ContentHolder 判断是第一帧") ;
					return true;
				}
			}
			Log.d(tag,"ContentHolder 判断不是第一帧") ;
			return false;
		}

	}

	/**
	 * Returns the live map. The setter replaces the slot without the lock and without updating
	 * currentUrl or requesting a prefill.
	 */
	public Map<String, String> getCurrentData() {
		return currentData;
	}

	public void setCurrentData(Map<String, String> currentData) {
		this.currentData = currentData;
	}

}
