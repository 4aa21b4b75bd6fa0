/*
 * Holds one CSS rule as a selector plus a property-to-value map, and turns it into CSS text or
 * into a JSON form. In the JSON form the selector and values are URL-encoded while property names
 * are written as they are. fromJson decodes them again with URLDecoder. addCssValue never
 * overwrites an existing property, while mergeCssValue lets the other style's values win.
 */
package com.cysanor.beeeye.domain;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

//CSS style here
public class CssStyle{
	
	private String selector;
	private String tag="biz";
	/**
	 * HashMap, so toString and toJson list properties in no fixed order.
	 */
	private Map<String, String> cssValues = new HashMap<String,String>();

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public Map<String, String> getCssValues() {
		return cssValues;
	}

	public void setCssValues(Map<String, String> cssValues) {
		this.cssValues = cssValues;
	}

	public String findCssValue(String cssProperty){
		return cssValues.get(cssProperty);
	}
	
	public boolean addCssValue(String cssProperty,String cssValue){
		// Returns false and changes nothing when the property is already set or the value is null
		// or empty. Only a new property with a non-empty value is stored.
		if(cssValues.get(cssProperty)!=null){
			Log.d(tag, "已经存在此css属性设置");
			return false;
		}else{
			if(cssValue==null||cssValue.equals(""))
				return false;
			else{
				cssValues.put(cssProperty, cssValue);
				return true;
			}
		}				
	}
	
	@Override
	public String toString(){
		StringBuilder buf=new StringBuilder();
		// A null selector is printed as the text null. Example: selector p with color #333 gives
		// p{color:#333;}.
		buf.append(selector);
		buf.append("{");
		Set<Map.Entry<String, String>> set=cssValues.entrySet();
		for(Map.Entry<String, String> e:set){
			buf.append(e.getKey());
			buf.append(":");
			buf.append(e.getValue());
			buf.append(";");
		}
		buf.append("}");
		return buf.toString();
	}
	/*
	 * 转换成json来存储 格式如下
		"{
	        "_selector_":"
	            p
	        "
	        ,
	        "_cssvalue_":{
	        	"color":"#333",
	        	"margin-left":"30px",
	        	"margin-top":"50px"
	        }
    	}"
	 */
	public String toJson(){
		try {
			StringBuilder buf=new StringBuilder();
			buf.append("{");
			buf.append("\""+"_selector_"+"\"");
			buf.append(":");
			// selector must be set: a null selector makes URLEncoder throw an exception that this
			// method does not catch. URLEncoder turns #333 into %23333, which fromJson decodes
			// back.
			buf.append("\""+URLEncoder.encode(this.selector, "utf-8")+"\"");
			buf.append(",");
			buf.append("\""+"_cssvalue_"+"\"");
			buf.append(":");
			buf.append("{");
			if(cssValues==null||cssValues.isEmpty()){
				//不存在css属性值，_cssvalue_为空对象
			}else{
				String temp="";
				for(Map.Entry<String, String> c:cssValues.entrySet()){
					temp+="\""+c.getKey()+"\"";
					temp+=":";
					temp+="\""+URLEncoder.encode(c.getValue(), "utf-8")+"\"";
					temp+=",";
				}
				// Drops the comma after the last pair so the inner object stays valid JSON.
				if(temp.endsWith(",")){
					temp=temp.substring(0, temp.length()-1);
				}
				buf.append(temp);
			}
			buf.append("}");
			buf.append("}");
			return buf.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 is reported as unsupported.
		return "";
	}
	/*
	 * 从json转化成css样式
	 */
	public void fromJson(String jsonString){
        if(jsonString==null||"".equals(jsonString.trim()))
            return;
        try {
            JSONObject jo=new JSONObject(jsonString);
            // org.json's getString throws when the key is missing, so that failure goes to the
            // catch below. Any field set before the failure stays set.
            this.selector=(jo.getString("_selector_")==null)?"":jo.getString("_selector_");
            selector=URLDecoder.decode(selector, "utf-8");
            JSONObject object;
            object=(jo.getJSONObject("_cssvalue_")==null)?null:jo.getJSONObject("_cssvalue_");
            //遍历所有键
            if(object!=null){
                Iterator<String> iterator=object.keys();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    String v=URLDecoder.decode((object.getString(key)),"utf-8");
                    // Decoded values are added to the existing map without clearing it, so earlier
                    // properties absent from the JSON are kept and same-named ones are
                    // overwritten.
                    cssValues.put(key, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
	}
    /**
     * Same steps as fromJson(String), applied to an object that is already parsed; a null object
     * is ignored.
     */
    public void fromJson(JSONObject jo){
        if(jo==null)
            return;
        try {
            this.selector=(jo.getString("_selector_")==null)?"":jo.getString("_selector_");
            selector=URLDecoder.decode(selector, "utf-8");
            JSONObject object;
            object=(jo.getJSONObject("_cssvalue_")==null)?null:jo.getJSONObject("_cssvalue_");
            //遍历所有键
            if(object!=null){
                Iterator<String> iterator=object.keys();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    String v=URLDecoder.decode((object.getString(key)),"utf-8");
                    cssValues.put(key, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
    }
	public void mergeCssValue(CssStyle another){
		// another must not be null.
		Map<String,String> anotherValues=another.getCssValues();
		if(anotherValues==null||anotherValues.size()<=0)
			return;
		Set<String> keySet=this.cssValues.keySet();
		// The first loop overwrites this style's properties with any non-null value from another.
		// The second adds the properties this style lacks, so every property of another with a
		// non-null value ends up here. Example: {color:#333, margin:0} merged with {color:red,
		// top:5px} gives {color:red, margin:0, top:5px}.
		for(String k:keySet){
			if(anotherValues.get(k)!=null){
				this.cssValues.put(k, anotherValues.get(k));
			}
		}
		Set<String> anotherkeySet=anotherValues.keySet();
		for(String another_k:anotherkeySet){
			if(this.cssValues.get(another_k)==null)
				this.cssValues.put(another_k, anotherValues.get(another_k));
		}
	}
}
