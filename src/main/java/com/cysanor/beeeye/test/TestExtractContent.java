/*
 * Manual Android tests, most of which print results instead of asserting them. Some fetch live
 * pages through NetContentSnatcherServiceImpl, then save, extract or parse their HTML. Others
 * build HtmlNode trees and an HtmlTemplate and print their string form. The rest round-trip
 * CssStyle and MetaWrapper through JSON and drive UserSettingReaderImpl for the "localhost" user.
 * Several tests write files under external storage, and testSimpleGetJson reads back the file that
 * testSaveJson writes, so the order they run in affects what is printed.
 */
package com.cysanor.beeeye.test;

import android.test.AndroidTestCase;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.CssStyle;
import com.cysanor.beeeye.domain.HtmlNode;
import com.cysanor.beeeye.domain.HtmlTemplate;
import com.cysanor.beeeye.domain.MetaWrapper;
import com.cysanor.beeeye.domain.NodeDescription;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class TestExtractContent extends AndroidTestCase {
	public void testIsChapterUrl() throws IOException{
		new NetContentSnatcherServiceImpl();
		String url = "http://wap.3vbook.cn/index.php?do=chapter&action=no&pnum=500&uid=0&ups=0&V=2&bcolor=E8EEEE%20&tcolor=0A0A0C&cid=3038310&p=1";
		// matches() must cover the whole string, so the trailing (.)* is needed to absorb the
		// remaining query parameters. The escaped \\? matches the literal question mark that
		// starts the query.
		System.out.println(url.matches("http://(.)*3vbook(.)*/index.php\\?do=chapter(.)*"));
	}
	public void testGetAllHtmlData() throws IOException{
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		// Strips every whitespace run from the URL before fetching. This URL has none, so it stays
		// unchanged.
		String url = "http://m.xs.cn/novel/169959/1.html?sid=hi6catru51k70o6il7r0fnl0t1".replaceAll("\\s+","");
		System.out.println("替换后url="+url);
		String result = ss.getAllHtmlData(url);
		// Saves the raw fetched HTML as UTF-8 so it can be inspected on the device.
		FileUtil.saveFile(result, "/mnt/sdcard/shugo/tmp/orihtml3.txt", "utf-8");
		System.out.println(result);
	}
	
	public void testGetRelatedInfoFromHtml() throws Exception{
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		String url = "http://novel.hongxiu.com/3g/409870/4714480.html";
		// Prints each key and value of the map built from the page. Which keys appear is decided
		// by the service.
		Map<String, String> result = ss.getRelatedInfoFromHtml(url);
		for( String key : result.keySet()){
			System.out.println(key+"==="+result.get(key));
		}
	}
	
	public void testSaveUrlHtmlData(){
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		String url = "http://qidian.cn/wap2/chapter/chapter.do?page=4&bpage=1&cpage=1&categoryid=1&chapterid=19228737&length=500&vlength=500&sid=;;;;0";
		String savePath = ss.saveUrlHtmlData(url);
		System.out.println("savePath==="+savePath);
	}
	
	public void testReadFromFile() throws Exception{
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		String url = "http://wap.qidian.cn/wap2/chapter/chapter.do?bpage=1&cpage=1&chapterid=5550171&bookid=283721&order=asc&sid=;;;;0";
		Map<String, String> result = ss.getUrlHtmlData(url);
		System.out.println("see result=============================");
		for( String key : result.keySet()){
			System.out.println(key+"==="+result.get(key));
		}
	}
	
	/**
	 * Without the test prefix, JUnit 3 does not pick this method up as a test; it runs only when
	 * called directly.
	 */
	public void getLocalHtmlData(){
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		String url = "http://qidian.cn/wap2/chapter/chapter.do?page=4&bpage=1&cpage=1&categoryid=1&chapterid=19228737&length=500&vlength=500&sid=;;;;0";
		Map<String, String> localHtmlData = ss.getLocalHtmlData(url);
		for( String key : localHtmlData.keySet()){
			System.out.println( key +" = "+ localHtmlData.get(key));
		}
	}

	/**
	 * Builds html > head > (script, style, title) plus a body. Each child is added to head before
	 * head is added to html, and the whole tree is printed through toString.
	 */
	public void testHtmlNode(){
		HtmlNode html = new HtmlNode("html", "" );
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("xmlns", "http://www.w3.org/1999/xhtml");
		html.setAttributes( attrs);
		HtmlNode head = new HtmlNode("head", "");
		HtmlNode script = new HtmlNode("script", "");
		Map<String, String> attrs1 = new HashMap<String, String>();
		attrs1.put("type", "text/javascript");
		script.setAttributes(attrs1);
		head.addSubHtmlNode(script);
		String styleText = "body {font-size:13px; margin:0 auto; width:100%;}.floatLeft{ float:left;}.floatRight{ float:right;}.off{display:none;}.on{display:block;}.hidden{ visibility:hidden;}.visible{ visibility:visible;}";
		HtmlNode style = new HtmlNode("style",styleText);
		Map<String, String> attrs2 = new HashMap<String, String>();
		attrs2.put("type", "text/css");
		style.setAttributes( attrs2);
		head.addSubHtmlNode(style);
		HtmlNode title = new HtmlNode("title", "尝试");
		head.addSubHtmlNode(title);
		html.addSubHtmlNode(head);
		// The body text already contains markup. Whether it is escaped in the output depends on
		// HtmlNode.toString.
		HtmlNode body = new HtmlNode("body", "<p1>good</p1>");
		html.addSubHtmlNode(body);
		String result = html.toString();
		System.out.println("==========see html result========");
		System.out.println( result );
	}
	
	public void testHtmlTemplate(){
		HtmlTemplate template = new HtmlTemplate();
		Map<String, String> attrs = new HashMap<String, String>();
		HtmlNode hiddenDiv = new HtmlNode("div", "");
		attrs.put("style", "display:none");
		hiddenDiv.setAttributes(attrs);
		HtmlNode field1 = new HtmlNode("a", "下一页");
		Map<String, String> attrs1 = new HashMap<String, String>();
		attrs1.put("href", "http://www.baidu.com");
		field1.setAttributes(attrs1);
		hiddenDiv.addSubHtmlNode(field1);
		
		String chapterTitle = "第一章";
		String chapterContent = "在一片广袤的原始大森林里，一条清澈的无名小河蜿蜒伸展。偶尔在拐弯的时候会形成一个个的小水潭。而处于两棵巨大的毛榉树下的这个水潭，就是其中普普通通的一个。　　每天清晨、傍晚，都会有附近生活着的动物来此处饮水嬉戏。";
		// Keys are link labels and values are link targets. All five point at the same address,
		// and as a HashMap they iterate in no fixed order.
		Map<String, String> hiddenHrefs = new HashMap<String, String>();
		hiddenHrefs.put("下一页", "http://www.baidu.com");
		hiddenHrefs.put("上一页", "http://www.baidu.com");
		hiddenHrefs.put("下一章", "http://www.baidu.com");
		hiddenHrefs.put("上一章", "http://www.baidu.com");
		hiddenHrefs.put("目录", "http://www.baidu.com");
		template.setHiddenHrefs( hiddenHrefs );
		template.setChapterTitle(chapterTitle);
		template.setChapterContent(chapterContent);
		template.setTitle(chapterTitle);
		String result = template.toString();
		System.out.println("==========see htmltemplate result========");
		System.out.println( result );
		// Writes the rendered page as an .html file so it can be opened in a browser on the
		// device.
		FileUtil.saveFile( result , "/mnt/sdcard/shugo/tmp/xxx.html", "utf-8");
	}
	
	
	
	
	public void testSaveJson(){
		// Replaces the _user_ token in USERPATH with "localhost" and appends readingsetting.dat.
		// testSimpleGetJson builds the same path, so both tests touch one file.
		String filePath = BeeeyeConstant.USERPATH.replaceAll("_user_", "localhost")+File.separator+"readingsetting.dat";
		// The content is a single-quoted object with keys _style_ and _script_. The style value is
		// percent-encoded and _script_ is empty.
		FileUtil.saveFile("{'_style_':'%23_chapter_content_id_%7B%20background%3A%23FFF7DF%7D'"+","+"'_script_':''" +"}",filePath,"utf-8");
	}
	
	public void testSimpleGetJson(){
		String filePath = BeeeyeConstant.USERPATH.replaceAll("_user_", "localhost")+File.separator+"readingsetting.dat";
		File file = new File(filePath);
		if(!file.exists()){
			System.out.println("不存在文件:"+file.getAbsolutePath());
		}
		new HashMap<String, String>();
		try {
			String json = FileUtil.readLocalFile(filePath,"utf-8");
			System.out.println("json string ====== ["+json+"]");
				
			// Same literal that testSaveJson writes. equals reports true only if the file text
			// reads back exactly as written.
			String json2 = "{'_style_':'%23_chapter_content_id_%7B%20background%3A%23FFF7DF%7D','_script_':''}";
			System.out.println("json2 string====== ["+json2+"]");
			System.out.println("json == json2 ? "+(json2.equals(json)));
			// org.json accepts single-quoted strings, so this parses. getString returns the style
			// value still percent-encoded, and a missing key throws a JSONException that is caught
			// below.
			JSONObject jo = new JSONObject(json);
			System.out.println(jo.getString("_style_"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void testCssStyle(){
		CssStyle css1 = new CssStyle();
		css1.setSelector("html, body");
		Map<String, String> cssvalues = new HashMap<String, String>();
		cssvalues.put("color", "#777676");
		cssvalues.put("font-family", "Arial,Helvetica,sans-serif");
		cssvalues.put("font-size", "14px");
		cssvalues.put("margin", "0");
		cssvalues.put("padding", "0");
		css1.setCssValues(cssvalues);
		
		CssStyle css2 = new CssStyle();
		css2.setSelector("*");
		Map<String, String> cssvalues1 = new HashMap<String, String>();
		cssvalues1.put("margin", "20px");
		cssvalues1.put("background-color", "#123456");
		css2.setCssValues(cssvalues1);
		// Both styles set margin (0 against 20px), and only css2 sets background-color. The
		// printed result shows how mergeCssValue resolves the overlap and what it adds.
		css1.mergeCssValue(css2);
		String str = css1.toString();
		String json = css1.toJson();
		System.out.println("toString===  "+str);
		System.out.println("toJosn===  "+json);
		CssStyle css3 = new CssStyle();
		// Round-trips the merged style through toJson and fromJson, so the two printed toString
		// outputs can be compared.
		css3.fromJson(json);
		String str2 =css3.toString();
		System.out.println("after from json ,toString=="+str2);
	}
	
	/**
	 * Wraps three styles with selectors "html, body", "*" and "#_chapter_content_id_". It
	 * serializes them, parses them back into mw2 and serializes again, so the two JSON strings can
	 * be compared.
	 */
	public void testMetaWrapper(){
		MetaWrapper mw = new MetaWrapper();
		List<CssStyle> csts = new ArrayList<CssStyle>();
		CssStyle css1 = new CssStyle();
		css1.setSelector("html, body");
		Map<String, String> cssvalues = new HashMap<String, String>();
		cssvalues.put("color", "#777676");
		cssvalues.put("font-family", "Arial,Helvetica,sans-serif");
		cssvalues.put("font-size", "14px");
		cssvalues.put("margin", "0");
		cssvalues.put("padding", "0");
		css1.setCssValues(cssvalues);
		csts.add(css1);
		
		CssStyle css2 = new CssStyle();
		css2.setSelector("*");
		Map<String, String> cssvalues1 = new HashMap<String, String>();
		cssvalues1.put("color", "#777676");
		cssvalues1.put("font-family", "Arial,Helvetica,sans-serif");
		cssvalues1.put("font-size", "14px");
		cssvalues1.put("margin", "10px");
		cssvalues1.put("padding", "0");
		css2.setCssValues(cssvalues1);
		csts.add(css2);
		
		CssStyle css3 = new CssStyle();
		css3.setSelector("#"+"_chapter_content_id_");
		Map<String, String> cssvalues2 = new HashMap<String, String>();
		cssvalues2.put("color", "#777676");
		cssvalues2.put("font-family", "Arial,Helvetica,sans-serif");
		cssvalues2.put("font-size", "16px");
		cssvalues2.put("margin", "10px");
		cssvalues2.put("padding", "0");
		css3.setCssValues(cssvalues2);
		csts.add(css3);
		mw.setCssStyles(csts);
		String jsonStr = mw.toJson();
		System.out.println("json === "+jsonStr);
		// Overwrites any readingsetting.dat already stored at this path on external storage.
		FileUtil.saveFile(jsonStr, "/mnt/sdcard/shugo/data/localhost/readingsetting.dat", "utf-8");
		MetaWrapper mw2 = new MetaWrapper();
		mw2.fromJson(jsonStr);
		String jsonStr2 = mw2.toJson();
		System.out.println("after from json ,tojson === "+jsonStr2);
		
		List<CssStyle> cs2 = mw2.getCssStyles();
		for( CssStyle c : cs2 ){
			System.out.println(c.toString());
			// The margin values set above are 0, 10px and 10px. They print that way only if the
			// round trip keeps each property.
			System.out.println("margin = "+c.findCssValue("margin"));
			System.out.println("font-family = "+c.findCssValue("font-family"));
		}
		
		System.out.println("csstyle to String====");
		System.out.println(mw2.cssStyleToString());
		
		// None of the three styles above uses this selector. The line prints only if findCssStyle
		// still returns a style.
		CssStyle fi = mw2.findCssStyle("#_content_id_");
		if(fi!=null){
			System.out.println("find #_content_id_"+fi.toString());
		}
	}
	
	public void testAddCssStyle(){
		CssStyle css3 = new CssStyle();
		css3.setSelector("#"+"_chapter_content_id_");
		Map<String, String> cssvalues2 = new HashMap<String, String>();
		cssvalues2.put("color", "#777676");
		cssvalues2.put("font-family", "Arial,Helvetica,sans-serif");
		cssvalues2.put("font-size", "16px");
		cssvalues2.put("margin", "10px");
		cssvalues2.put("padding", "0");
		css3.setCssValues(cssvalues2);
		
		// Stores the style for user "localhost", then reads the whole setting back. The interface
		// allows the returned style list to be null or empty when nothing valid is stored.
		UserSettingReaderImpl usr = new UserSettingReaderImpl();
		usr.setCssStyle("localhost", css3);
		MetaWrapper mw = usr.getUserReadingSetting("localhost");
		String cssString = mw.cssStyleToString();
		System.out.println("to string == "+cssString);
		System.out.println("to json == " +  mw.toJson());
	}
	
	public void testSetCssStyle(){
		UserSettingReaderImpl usr = new UserSettingReaderImpl();
		// Changes only the content background colour, in the #RRGGBB form the interface documents,
		// then prints the settings as stored.
		usr.setContentBackGroundColor("localhost", "#E8EFFC");
		MetaWrapper mw = usr.getUserReadingSetting("localhost");
		String cssString = mw.cssStyleToString();
		System.out.println("to string == "+cssString);
		System.out.println("to json == " +  mw.toJson());
	}
	
	public void testExtractBySpecifiedRule() throws IOException{
		NetContentSnatcherServiceImpl ss = new NetContentSnatcherServiceImpl();
		String url = "http://wap.inbook.net/ycyd.asp?page=2&manuid=442011&sid=Null";
		String htmlData = ss.getAllHtmlData(url);
		
		URL baseUrl = null;
		try {
			baseUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Uses the page URL as the base URI so relative links resolve. If the URL is malformed,
		// the base URI falls back to an empty string.
		Document doc = Jsoup.parse(htmlData, baseUrl == null ? "" : baseUrl
				.toExternalForm());			
		doc.getElementsByTag("body").get(0);
		NodeDescription nd = new NodeDescription();
		// Selects p elements whose style attribute equals the given value. The other four fields
		// are interpreted by extractDataFromHtmlData.
		String ori = "{path:'p[style=line-height:21px]',sequence:-1,usetextnode:false,textnodesequence:'0',useowntext:true}";
		nd.fromJson(ori);
		String result = ss.extractDataFromHtmlData(doc, nd);
		System.out.println("正文======= "+result);
		
		// Reuses the same NodeDescription. The second rule differs only in setting usetextnode to
		// true and useowntext to false, so the two printed results show how those flags change the
		// extracted text.
		ori = "{path:'p[style=line-height:21px]',sequence:-1,usetextnode:true,textnodesequence:'0',useowntext:false}";
		nd.fromJson(ori);
		result = ss.extractDataFromHtmlData(doc, nd);
		System.out.println("标题=====  "+result);
	}
}
