/*
 * Keeps a list of CssStyle rules plus a script string, and converts them to and from one JSON
 * object with a "style" array and a "script" value. toJson URL-encodes the script and fromJson
 * decodes it, so the pair round-trips text with quotes or line breaks. addCssStyle keeps selectors
 * unique by merging into an existing rule with the same selector. fromJson only adds to the
 * current state and never clears it.
 */
package com.cysanor.beeeye.domain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaWrapper {
	List<CssStyle> cssStyles = new ArrayList<CssStyle>();
	String script="";
	public MetaWrapper(){}
	public List<CssStyle> getCssStyles() {
		return cssStyles;
	}
	public void setCssStyles(List<CssStyle> cssStyles) {
		this.cssStyles = cssStyles;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	
	public String toJson(){
		StringBuilder buf = new StringBuilder();
		buf.append("{");
		buf.append("\"style\":");
		buf.append("[");
		if(cssStyles!=null && cssStyles.size()>0){
			for(CssStyle css:cssStyles){
				buf.append(css.toJson());
				buf.append(",");
			}
			// Drops the comma after the last style, so two styles give [a,b] rather than [a,b,].
			buf.deleteCharAt(buf.length()-1);
		}
		buf.append("]");
		buf.append(",");
		buf.append("\"script\":\"");
		//URL编码，解决特殊字符的问题.
		try {
			// Form encoding turns quotes and newlines into escapes and spaces into '+', so the
			// value cannot break the surrounding JSON string.
			buf.append(URLEncoder.encode(script,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		buf.append("\"");
		buf.append("}");
		return buf.toString();
	}
	public void fromJson(String jsonStr){
		// Null or blank input leaves the current styles and script unchanged.
		if(jsonStr==null || "".equals(jsonStr.trim())) return ;
		try{
			JSONObject jo = new JSONObject(jsonStr);
			// A missing or bad "style" array is caught here, so the script is still read.
			try{
				JSONArray ja = jo.getJSONArray("style");
				if(ja!=null){
					int csslen = ja.length();
					CssStyle ct;
					JSONObject jo2;
					for(int i=0;i<csslen;i++){
						jo2 = ja.getJSONObject(i);
						if(jo2!=null){
							ct = new CssStyle();
							ct.fromJson(jo2);	
							// Appends without the selector check that addCssStyle does, so parsing
							// into a non-empty wrapper can create duplicate selectors.
							cssStyles.add(ct);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// A missing "script" key throws to the outer catch, leaving the previous script in
			// place.
			script = jo.getString("script")==null?"":jo.getString("script");
			script = URLDecoder.decode(script, "utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public String cssStyleToString(){
		StringBuilder buf = new StringBuilder();
		String ls = System.getProperty("line.separator");
		if(cssStyles!=null && cssStyles.size()>0){
			for(CssStyle css:cssStyles){
				buf.append(css.toString());
				buf.append(ls);
			}
		}
		return buf.toString();
	}
	
	public CssStyle findCssStyle(String selector){
		if(selector==null) return null;
		if(cssStyles!=null && cssStyles.size()>0){
			for(CssStyle css:cssStyles){
				// The first rule whose selector matches exactly, case-sensitively, is returned.
				if(css.getSelector().equals(selector)){
					return css;
				}
			}
		}
		return null;
	}
	
	public void addCssStyle(CssStyle cssStyle){
		if(cssStyle==null) return ;
		// A rule whose selector already exists is merged into the stored rule instead of being
		// added, so the list holds at most one rule for each selector.
		CssStyle exist = findCssStyle(cssStyle.getSelector());
		if(exist==null){
			cssStyles.add(cssStyle);
		}else{
			exist.mergeCssValue(cssStyle);
		}
	}
}
