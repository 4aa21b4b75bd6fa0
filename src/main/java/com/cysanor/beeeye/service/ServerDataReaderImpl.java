/*
 * Reads the app's local static data files for hot novels, partner sites, event matchers and server
 * info, from paths held in BeeeyeConstant. Each of these comes in two forms: an encrypted one that
 * passes the file stream through CryptoTools.decrypt before DOM parsing, and a plain one that
 * parses the XML directly. Either way, element attributes are mapped onto domain objects, and null
 * is returned when the parent directory is missing or any step throws. Higher-level queries call
 * the plain readers and reread the file on every call: URL-to-matcher lookup and grouping hot
 * novels by category. JSON files supply the default reading settings and the content/title
 * extraction rules; no state is shared beyond the log tag.
 */
package com.cysanor.beeeye.service;

import android.util.Log;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.Eventmatcher;
import com.cysanor.beeeye.domain.Eventtofunction;
import com.cysanor.beeeye.domain.Hotnovel;
import com.cysanor.beeeye.domain.HotnovelCatagory;
import com.cysanor.beeeye.domain.MetaWrapper;
import com.cysanor.beeeye.domain.NodeDescription;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.beeeye.domain.Serverinfo;
import com.cysanor.beeeye.util.CryptoTools;
import com.cysanor.beeeye.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 数据读取实现类
 * 
 */
public class ServerDataReaderImpl implements ServerDataReader {
	/**
	 * Android log tag passed to every Log.e/Log.w call in this class.
	 */
	private String tag;

	public ServerDataReaderImpl() {
		super();
		this.tag = "ServerDataReaderImpl";
	}

	/**
	 * Decrypts the hot-novel file and builds one Hotnovel per hotnovel element; unlike the plain
	 * reader, no category is attached. A missing or non-numeric id, enrolltime or siteid makes
	 * Long.parseLong throw, which discards the whole list and returns null.
	 */
	@Override
	public List<Hotnovel> readEncryptionHotnovelStaticFile() {

		List<Hotnovel> hotnovels = new ArrayList<Hotnovel>();
		String path = BeeeyeConstant.HOTNOVELPATH;
		File file = new File(path);
		// Only the parent directory is tested here; a missing file itself raises
		// FileNotFoundException at the FileInputStream below, which the catch also turns into
		// null.
		if (!file.getParentFile().exists()) {
			Log.e(tag, "no hotnovel firmly file");
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			// The parser reads the stream returned by CryptoTools.decrypt, called with a fixed
			// string, rather than the raw file bytes.
			InputStream afterDecode = CryptoTools.decrypt("yuerayreader", is);
			Document doc = builder.parse(afterDecode);

			// getElementsByTagName collects matching elements at any depth in document order, so
			// the returned list follows file order.
			NodeList hns = doc.getElementsByTagName("hotnovel");
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Hotnovel hn = new Hotnovel();
				hn.setId(Long.parseLong(e.getAttribute("id")));
				hn.setDescription(e.getAttribute("description"));
				// Timestamp(long) takes milliseconds since the epoch, so enrolltime must be stored
				// in that unit.
				hn.setEnrollTime(new Timestamp(Long.parseLong(e
						.getAttribute("enrolltime"))));
				hn.setName(e.getAttribute("name"));
				hn.setSiteId(Long.parseLong(e.getAttribute("siteid")));
				hn.setUrl(e.getAttribute("url"));
				hotnovels.add(hn);
			}

		} catch (Exception e) {
			// Any failure in I/O, decryption, XML parsing or number parsing lands here and the
			// partly filled list is dropped.
			e.printStackTrace();
			return null;
		}
		return hotnovels;
	}

	/**
	 * Every site attribute is optional; an absent one leaves the Partnersite field at whatever the
	 * constructor set.
	 */
	@Override
	public List<Partnersite> readEncryptionPartnersiteStaticFile() {

		List<Partnersite> partnersites = new ArrayList<Partnersite>();
		String path = BeeeyeConstant.SITELISTPATH;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			InputStream afterDecode = CryptoTools.decrypt("yuerayreader", is);
			Document doc = builder.parse(afterDecode);

			NodeList hns = doc.getElementsByTagName("site");
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				// The per-site try makes a bad number skip only that site. For example, status="x"
				// on one site drops that site while the others are still returned.
				try {
					Partnersite ps = new Partnersite();
					if (e.hasAttribute("id"))
						ps.setId(Long.parseLong(e.getAttribute("id")));
					if (e.hasAttribute("sitename"))
						ps.setSiteName(e.getAttribute("sitename"));
					if (e.hasAttribute("siteurl"))
						ps.setSiteUrl(e.getAttribute("siteurl"));
					if (e.hasAttribute("searchurl"))
						ps.setSearchUrl(e.getAttribute("searchurl"));
					if (e.hasAttribute("status"))
						ps.setStatus(Integer.parseInt(e.getAttribute("status")));
					if (e.hasAttribute("_order"))
						ps.set_order(Integer.parseInt(e.getAttribute("_order")));
					if (e.hasAttribute("topurl"))
						ps.setTopUrl(e.getAttribute("topurl"));
					partnersites.add(ps);
				} catch (Exception e1) {
					e1.printStackTrace();
					continue;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return partnersites;
	}

	/**
	 * Works in two passes: first every event element becomes an Eventtofunction, then each
	 * eventmatcher collects the events whose eventmatchid equals its id.
	 */
	@Override
	public List<Eventmatcher> readEncryptionEventMatcherStaticFile() {

		List<Eventmatcher> eventmatchers = new ArrayList<Eventmatcher>();
		String path = BeeeyeConstant.EVENTMATCHERPATH;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			InputStream afterDecode = CryptoTools.decrypt("yuerayreader", is);
			Document doc = builder.parse(afterDecode);

			NodeList hns = doc.getElementsByTagName("eventmatcher");
			// Events are gathered from the whole document and linked by the eventmatchid
			// attribute, not by where they sit in the XML tree.
			NodeList events = doc.getElementsByTagName("event");
			List<Eventtofunction> etfs = new ArrayList<Eventtofunction>();
			for (int j = 0; j < events.getLength(); j++) {
				Element e = (Element) events.item(j);
				Eventtofunction etf = new Eventtofunction();
				etf.setEventId(e.getAttribute("eventid"));
				etf.setEventmatchId(Long.parseLong(e.getAttribute("eventmatchid")));
				etf.setFunctionName(e.getAttribute("functionname"));
				etf.setId(Long.parseLong(e.getAttribute("id")));
				etfs.add(etf);
			}			
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Eventmatcher em = new Eventmatcher();
				List<Eventtofunction> every = new ArrayList<Eventtofunction>();
				em.setId(Long.parseLong(e.getAttribute("id")));
				em.setCreateDate(new Timestamp(Long.parseLong(e.getAttribute("createdate"))));
				em.setUpdateDate(new Timestamp(Long.parseLong((e.getAttribute("updatedate")))));
				em.setJsPath(e.getAttribute("jspath"));
				em.setRegrexStr(e.getAttribute("regrexstr"));
				em.setSiteId(Long.parseLong(e.getAttribute("siteid")));
				em.setDescription(e.getAttribute("description"));
				// Each matcher scans all events, so the cost is events × matchers. An event whose
				// eventmatchid names no matcher is left out, and two matchers sharing an id both
				// receive the same events.
				for(Eventtofunction etf:etfs){
					// compareTo compares the id values, so equal numbers match even when they are
					// held in different objects.
					if(etf.getEventmatchId().compareTo(em.getId()) == 0){
						every.add(etf);
					}
				}
				em.setEventtofunctions(every);
				eventmatchers.add(em);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return eventmatchers;
	}

	/**
	 * Returns a Serverinfo built from the first serverinfo element only. When the file contains no
	 * such element, the variable stays null and null is returned.
	 */
	@Override
	public Serverinfo readEncryptionServerinfoStaticFile() {

		String path = BeeeyeConstant.SERVERCFGPATH;
		File file = new File(path);
		Serverinfo serverinfo = null;
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			if (is == null) {
				return new Serverinfo();
			}
			// available() reports the byte count without reading, so this print leaves the stream
			// intact for decryption.
			System.out.println("length:=" + is.available());
			InputStream afterDecode = CryptoTools.decrypt("yuerayreader", is);
			Document doc = builder.parse(afterDecode);

			NodeList hns = doc.getElementsByTagName("serverinfo");

			// only the first serverinfo entry is used
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Serverinfo si = new Serverinfo();
				si.setId(Long.parseLong(e.getAttribute("id")));
				si.setPublishTime(new Timestamp(Long.parseLong(e
						.getAttribute("publishtime"))));
				si.setStatus(Integer.parseInt(e.getAttribute("status")));
				si.setVersion(e.getAttribute("version"));
				serverinfo = si;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return serverinfo;
	}

	/**
	 * Like the encrypted reader, but it also gives each novel a category. The defaults are id -1,
	 * name 其他 and order 0, each replaced only when its attribute is present. Example:
	 * catagoryid="3" with no name or order yields id 3, name 其他, order 0.
	 */
	@Override
	public List<Hotnovel> readPlainHotnovelStaticFile() {

		List<Hotnovel> hotnovels = new ArrayList<Hotnovel>();
		String path = BeeeyeConstant.HOTNOVELPATH;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			Log.e(tag, "no hotnovel firmly file");
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			Document doc = builder.parse(is);
			// Closing the stream is safe right after parse, because the DOM Document holds the
			// whole file in memory.
			is.close();

			NodeList hns = doc.getElementsByTagName("hotnovel");
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Hotnovel hn = new Hotnovel();
				// A new category object is made per novel, so novels in the same category hold
				// distinct objects; getHotnovelsByCatagory merges them through equals.
				HotnovelCatagory catagory = new HotnovelCatagory();
				catagory.set_order(0);
				catagory.setCatagoryName("其他");
				catagory.setId(-1l);
				
				hn.setId(Long.parseLong(e.getAttribute("id")));
				hn.setDescription(e.getAttribute("description"));
				hn.setEnrollTime(new Timestamp(Long.parseLong(e
						.getAttribute("enrolltime"))));
				hn.setName(e.getAttribute("name"));
				hn.setSiteId(Long.parseLong(e.getAttribute("siteid")));
				hn.setUrl(e.getAttribute("url"));
				
				if(e.hasAttribute("catagoryid")){
					catagory.setId(Long.parseLong(e.getAttribute("catagoryid")));
				}
				// An empty catagoryname keeps the default name. An empty catagoryid or
				// catagoryorder, by contrast, makes parsing throw and the whole read returns null.
				if(e.hasAttribute("catagoryname") && !e.getAttribute("catagoryname").equals("")){
					catagory.setCatagoryName(e.getAttribute("catagoryname"));
				}
				if(e.hasAttribute("catagoryorder")){
					catagory.set_order(Integer.parseInt(e.getAttribute("catagoryorder")));
				}
				hn.setHotnovelCatagory(catagory);
				hotnovels.add(hn);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return hotnovels;
	}

	/**
	 * Same per-site parsing and per-site skipping as the encrypted partner-site reader, but
	 * reading the file without decryption.
	 */
	@Override
	public List<Partnersite> readPlainPartnersiteStaticFile() {

		List<Partnersite> partnersites = new ArrayList<Partnersite>();
		String path = BeeeyeConstant.SITELISTPATH;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			Document doc = builder.parse(is);
			is.close();

			NodeList hns = doc.getElementsByTagName("site");
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				try {
					Partnersite ps = new Partnersite();
					if (e.hasAttribute("id"))
						ps.setId(Long.parseLong(e.getAttribute("id")));
					if (e.hasAttribute("sitename"))
						ps.setSiteName(e.getAttribute("sitename"));
					if (e.hasAttribute("siteurl"))
						ps.setSiteUrl(e.getAttribute("siteurl"));
					if (e.hasAttribute("searchurl"))
						ps.setSearchUrl(e.getAttribute("searchurl"));
					if (e.hasAttribute("status"))
						ps.setStatus(Integer.parseInt(e.getAttribute("status")));
					if (e.hasAttribute("_order"))
						ps.set_order(Integer.parseInt(e.getAttribute("_order")));
					if (e.hasAttribute("topurl"))
						ps.setTopUrl(e.getAttribute("topurl"));
					partnersites.add(ps);
				} catch (Exception e1) {
					e1.printStackTrace();
					continue;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return partnersites;
	}

	/**
	 * Same two-pass event-to-matcher linking as the encrypted reader, over the unencrypted file.
	 */
	@Override
	public List<Eventmatcher> readPlainEventMatcherStaticFile() {

		List<Eventmatcher> eventmatchers = new ArrayList<Eventmatcher>();
		String path = BeeeyeConstant.EVENTMATCHERPATH;
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			Document doc = builder.parse(is);
			is.close();

			NodeList hns = doc.getElementsByTagName("eventmatcher");
			NodeList events = doc.getElementsByTagName("event");
			List<Eventtofunction> etfs = new ArrayList<Eventtofunction>();
			for (int j = 0; j < events.getLength(); j++) {
				Element e = (Element) events.item(j);
				Eventtofunction etf = new Eventtofunction();
				etf.setEventId(e.getAttribute("eventid"));
				etf.setEventmatchId(Long.parseLong(e.getAttribute("eventmatchid")));
				etf.setFunctionName(e.getAttribute("functionname"));
				etf.setId(Long.parseLong(e.getAttribute("id")));
				etfs.add(etf);
			}
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Eventmatcher em = new Eventmatcher();
				List<Eventtofunction> every = new ArrayList<Eventtofunction>();
				em.setId(Long.parseLong(e.getAttribute("id")));
				em.setCreateDate(new Timestamp(Long.parseLong(e.getAttribute("createdate"))));
				em.setUpdateDate(new Timestamp(Long.parseLong((e.getAttribute("updatedate")))));				
				em.setJsPath(e.getAttribute("jspath"));
				em.setRegrexStr(e.getAttribute("regrexstr"));
				em.setSiteId(Long.parseLong(e.getAttribute("siteid")));
				em.setDescription(e.getAttribute("description"));
				for(Eventtofunction etf:etfs){
					if(etf.getEventmatchId().compareTo(em.getId()) == 0){
						every.add(etf);
					}
				}
				em.setEventtofunctions(every);
				eventmatchers.add(em);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return eventmatchers;
	}

	/**
	 * 根据给定URL查询获得正则匹配
	 */
	@Override
	public Eventmatcher findOneEventmatcherByUrl(String url) {
		if (url == null || "".equals(url.trim())) {
			Log.e(tag, "传入的url为空");
			return null;
		}
		// The event-matcher file is reread and reparsed on every call; nothing is cached between
		// lookups.
		List<Eventmatcher> ems = this.readPlainEventMatcherStaticFile();

		if (ems == null || ems.size() <= 0) {
			return null;
		}
		// The first matcher in file order whose regex matches the entire URL wins, because
		// matches() needs a full-string match. For example, pattern a\.com/.* matches "a.com/x",
		// but a\.com alone does not. An invalid pattern throws PatternSyntaxException out of this
		// method.
		for (Eventmatcher em : ems) {
			Pattern p = Pattern.compile(em.getRegrexStr());
			Matcher m = p.matcher(url);
			if (m.matches()) {
				return em;
			}
		}
		return null;
	}

	/**
	 * Plain counterpart of readEncryptionServerinfoStaticFile: it keeps only the first serverinfo
	 * element and returns null if there is none or on any failure.
	 */
	@Override
	public Serverinfo readPlainServerinfoStaticFile() {
		String path = BeeeyeConstant.SERVERCFGPATH;
		File file = new File(path);
		Serverinfo serverinfo = null;
		if (!file.getParentFile().exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputStream is = new FileInputStream(file);
			if (is == null) {
				return new Serverinfo();
			}
			Document doc = builder.parse(is);
			is.close();

			NodeList hns = doc.getElementsByTagName("serverinfo");

			// only the first serverinfo entry is used
			for (int i = 0; i < hns.getLength(); i++) {
				Element e = (Element) hns.item(i);
				Serverinfo si = new Serverinfo();
				si.setId(Long.parseLong(e.getAttribute("id")));
				si.setPublishTime(new Timestamp(Long.parseLong(e
						.getAttribute("publishtime"))));
				si.setStatus(Integer.parseInt(e.getAttribute("status")));
				si.setVersion(e.getAttribute("version"));
				serverinfo = si;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return serverinfo;
	}

	/**
	 * Unlike the XML readers, this one checks that the file itself exists before reading the JSON
	 * into a MetaWrapper.
	 */
	@Override
	public MetaWrapper getDefaultReadingSetting() {
		MetaWrapper settingObject = null;
		String filePath = BeeeyeConstant.DEFAULTREADINGSETTINGFULLPATH;
		File file = new File(filePath); 
		if (!file.exists()) {
			Log.e(tag, "不存在文件:" + file.getAbsolutePath());
			return null;
		}
		try{
			String json = FileUtil.readLocalFile(filePath, "utf-8");
			settingObject = new MetaWrapper();
			settingObject.fromJson(json);
			return settingObject;
		}catch (Throwable e){
			e.printStackTrace();
			Log.e(tag,"" + e);
			return null;
		}
	}

	/**
	 * 获取抽取站点的内容规则列表
	 */
	@Override
	public Map<String, List<NodeDescription>> getAllExtractContentRule() {
		
		// The two lists are kept parallel: index i in each refers to element i of the JSON array.
		List<NodeDescription> contentRules = new ArrayList<NodeDescription>();
		List<NodeDescription> titleRules = new ArrayList<NodeDescription>();

		Map<String, List<NodeDescription>> result = new HashMap<String, List<NodeDescription>>();
		
		String filePath = BeeeyeConstant.NODEDESCRIPTIONFILEPATH + "extractcontentrule.dat";
		String ruleFileContent = FileUtil.readLocalFile(filePath, "utf-8");	
		
		try {
			JSONArray ja = new JSONArray(ruleFileContent);
			int len = ja.length(); 
			if ( len > 0) {
				//遍历数组
				for(int i=0;i<len;i++){
					NodeDescription contentNd = null;
					NodeDescription titleNd = null;
					JSONObject jo = ja.getJSONObject(i);
					// With org.json, getString throws JSONException for a missing key. That ends
					// the loop at the catch below, and entries already added stay in both lists.
					String urlRegexStr = jo.getString("urlRegex") == null?"":jo.getString("urlRegex");
					String contentRuleStr = jo.getString("contentRule") == null?"":jo.getString("contentRule");
					if(contentRuleStr != null && !contentRuleStr.trim().equals("")){
						contentNd = new NodeDescription();
						contentNd.fromJson(contentRuleStr);
					}					
					String titleRuleStr = jo.getString("titleRule") == null?"":jo.getString("titleRule");
							
					if(titleRuleStr != null && !titleRuleStr.trim().equals("")){
						titleNd = new NodeDescription();
						titleNd.fromJson(titleRuleStr);
					}
					// Both lists gain one entry per array element, null when the rule text is
					// blank, which keeps them aligned. Example: one element with a non-blank
					// contentRule and titleRule "" gives contentRules [nd] and titleRules [null].
					contentRules.add(contentNd);
					titleRules.add(titleNd);
				}
			}
		    					  
		} catch (JSONException e) {
			e.printStackTrace();
		} 		
		// Both keys are always present, even when parsing failed partway or the array was empty.
		result.put("contentRule", contentRules);
		result.put("titleRule", titleRules);
	
		return result;
	}

	/**
	 * @see com.cysanor.beeeye.service.ServerDataReader#getHotnovelsByCatagory()
	 */
	@Override
	public List<HotnovelCatagory> getHotnovelsByCatagory() {
		// Builds on readPlainHotnovelStaticFile, so categories come from the defaults or the
		// catagory attributes set there.
		List<Hotnovel> hotnovels = this.readPlainHotnovelStaticFile();
		if(hotnovels == null || hotnovels.size() == 0){
			Log.w(tag,"没有任何新热小说");
			return null;
		}
		List<HotnovelCatagory> result = new ArrayList<HotnovelCatagory>();
		boolean find = false;
		// For each novel, the existing groups are searched for a category equal to its own. On a
		// match the novel joins that group; otherwise the novel's own category object starts a new
		// group.
		for (Hotnovel hn : hotnovels){
			HotnovelCatagory hc = hn.getHotnovelCatagory();
			for (HotnovelCatagory catagory : result){
				// The flag is reset before each comparison, so after the inner loop it is true
				// only if the last comparison made found a match.
				find = false;
				if(hc.equals(catagory)){
					catagory.addHotnovel(hn);
					find = true;
					break;
				}				
			}
			if(!find){
				hc.addHotnovel(hn);
				result.add(hc);
			}
		}
		// Collections.sort is stable and orders by ascending _order, so groups with equal order
		// keep their first-seen order. Example: orders 2, 0, 2 become 0 followed by the two 2s in
		// file order.
		Collections.sort(result, new HotnovelCatagoryCmp());
		return result;
	}
	
	/**
	 * Ranks categories by _order using explicit comparisons that yield -1, 0 or 1, so no
	 * subtraction can overflow for extreme values.
	 */
	class HotnovelCatagoryCmp implements Comparator<HotnovelCatagory>{

		@Override
		public int compare(HotnovelCatagory lhs, HotnovelCatagory rhs) {
			return (lhs.get_order() > rhs.get_order()?1:(lhs.get_order()<rhs.get_order()?-1:0));
		}		
	}	
}
