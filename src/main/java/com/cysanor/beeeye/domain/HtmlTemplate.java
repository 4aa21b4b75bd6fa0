/*
 * Builds an XHTML page for one chapter: toString turns the fields into a tree of HtmlNode objects
 * and renders that tree. The head always gets one meta element per http_equivs map, then title,
 * script and style elements, even when they are empty. The body gets a chapter title div, a
 * chapter content div and a hidden link div, each only when its field is set. The constructor
 * seeds http_equivs with a Content-Type meta for UTF-8, so a default template already declares its
 * encoding.
 */
package com.cysanor.beeeye.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 创建自定义的模版,加入整个html所使用的样本
 */
public class HtmlTemplate {
	private String	docType="<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\"> ";
	private Map<String,String> metas=new HashMap<String,String>();
	/**
	 * Each map becomes one meta element whose attributes are the map's entries.
	 */
	private List<Map<String,String>> http_equivs = new ArrayList<Map<String,String>>();
	private  String charset = "utf-8";
	private  String title = "";
	private  String base = "";
	private String script="";
	private String style="";
	private String chapterTitle;
	private String chapterContent;
	/**
	 * The key is the link text and the value is the href; when this is null or empty, no hidden
	 * div is added.
	 */
	private Map<String,String> hiddenHrefs;//隐藏的链接
	
	public HtmlTemplate(){
		Map<String,String> one=new HashMap<String, String>();
		one.put("http-equiv", "Content-Type");
		one.put("Content", "text/html; charset=utf-8");
		http_equivs.add(one);
		charset = "utf-8";
	}
	
	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public Map<String, String> getMetas() {
		return metas;
	}

	public void setMetas(Map<String, String> metas) {
		this.metas = metas;
	}

	public List<Map<String, String>> getHttp_equivs() {
		return http_equivs;
	}

	public void setHttp_equivs(List<Map<String, String>> http_equivs) {
		this.http_equivs = http_equivs;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterContent() {
		return chapterContent;
	}

	public void setChapterContent(String chapterContent) {
		this.chapterContent = chapterContent;
	}

	public Map<String, String> getHiddenHrefs() {
		return hiddenHrefs;
	}

	public void setHiddenHrefs(Map<String, String> hiddenHrefs) {
		this.hiddenHrefs = hiddenHrefs;
	}

	@Override
    public String toString() {
        HtmlNode html=new HtmlNode();
        html.setTagName("html");
        Map<String,String> attributes=new HashMap<String, String>();
        attributes.put("xmlns", "http://www.w3.org/1999/xhtml");
        html.setAttributes(attributes);
        //<head>
        HtmlNode head=new HtmlNode();
        head.setTagName("head");
        // Each map is copied into a new attribute map, so the meta nodes share no maps with the
        // template.
        if(null!=http_equivs){
            for(Map<String,String> k:http_equivs){
                HtmlNode he=new HtmlNode("meta","");
                Map<String,String> attr=new HashMap<String,String>();
                Set<String> k1=k.keySet();
                for(String key:k1){
                   attr.put(key,k.get(key));
                }
                he.setAttributes(attr);
                head.addSubHtmlNode(he);
            }   
        }
        Map<String,String> temp=new HashMap<String,String>();
        HtmlNode hTitle=new HtmlNode();
        hTitle.setTagName("title");
        hTitle.setOwnText(title);
        head.addSubHtmlNode(hTitle);
        
        // Each node needs a fresh map because setAttributes keeps the map itself; reusing one map
        // would give every node the same attributes.
        temp=new HashMap<String,String>();
        HtmlNode hScript=new HtmlNode();
        hScript.setTagName("script");
        temp.put("type", "text/javascript");
        hScript.setAttributes(temp);
        hScript.setOwnText(script);
        head.addSubHtmlNode(hScript);
        
        temp=new HashMap<String,String>();
        HtmlNode hStyle=new HtmlNode();
        hStyle.setTagName("style");
        temp.put("type", "text/css");
        hStyle.setAttributes(temp);
        hStyle.setOwnText(style);
        head.addSubHtmlNode(hStyle);
        
        html.addSubHtmlNode(head);
        //</head>
        //<body>
        HtmlNode body=new HtmlNode("body","");
        // Chapter title and content go in as raw own text, so any markup in them is kept. Their
        // ids and classes are fixed strings.
        if(chapterTitle!=null){
            HtmlNode chapterTitleNode=new HtmlNode("div",chapterTitle);
            temp=new HashMap<String,String>();
            temp.put("id", "chapter_title_id");
            temp.put("class", "chapter_title_class");
            chapterTitleNode.setAttributes(temp);
            body.addSubHtmlNode(chapterTitleNode);
        }
        if(chapterContent!=null){
            HtmlNode chapterContentNode=new HtmlNode("div",chapterContent);
            temp=new HashMap<String,String>();
            temp.put("id", "chapter_content_id");
            temp.put("class", "chapter_content_class");
            chapterContentNode.setAttributes(temp);
            body.addSubHtmlNode(chapterContentNode);
        }
        if(hiddenHrefs!=null&&hiddenHrefs.size()>0){
            String ownText="";
            for(String key:hiddenHrefs.keySet()){
                // Example: {next=2.html} yields <a href="2.html" >next</a><br/>. Links follow the
                // map's own iteration order.
                ownText=ownText+"<a href=\""+hiddenHrefs.get(key)+"\" "+">"+key+"</a><br/>";
            }
            HtmlNode hiddenDiv=new HtmlNode("div",ownText);
            temp=new HashMap<String,String>();
            // display:none keeps the links out of view while leaving them in the markup.
            temp.put("style", "display:none");
            hiddenDiv.setAttributes(temp);
            body.addSubHtmlNode(hiddenDiv);  
        }
        html.addSubHtmlNode(body);
        return html.toString();
    }
}
