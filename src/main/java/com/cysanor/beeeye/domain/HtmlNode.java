/*
 * Models an HTML element as a tag name, an attribute map, its own text and child elements, and
 * renders the tree back to markup through a recursive toString. Text and attribute values are
 * inserted without escaping, so own text can carry ready-made markup.
 */
package com.cysanor.beeeye.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 本类简单封装一个html节点
 * 包括节点名称、属性、内容及子节点
 */
public class HtmlNode {
	//每个html节点包括一个名称，多个属性，多个子html节点，内部html等内容
	private String tagName="";
	/**
	 * HashMap, so attributes render in no fixed order.
	 */
	private Map<String,String> attributes=new HashMap<String,String>();
	private String ownText="";
	private List<HtmlNode> subHtmlNodes=new ArrayList<HtmlNode>();
	
	public HtmlNode(){
		
	}
	
	public HtmlNode(String tagName,String ownText){
		this.tagName=tagName;
		this.ownText=ownText;
	}
	/*
	 * 返回html标签名称
	 */
	public String getTagName() {
		return tagName;
	}
	/*
	 * 设置标签名称
	 */
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	/*
	 * 返回所有属性
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}
	/*
	 * 设置所有属性
	 */
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
	/*
	 * 返回内嵌html字符串
	 */
	public String getOwnText() {
		return ownText;
	}
	
	public void setOwnText(String ownText) {
		this.ownText = ownText;
	}
	
	public List<HtmlNode> getSubHtmlNodes() {
		// Returns the live list, so changes made through it show up in toString.
		return subHtmlNodes;
	}

	public void setSubHtmlNodes(List<HtmlNode> subHtmlNodes) {
		this.subHtmlNodes = subHtmlNodes;
	}
	/*
	 * 添加子节点
	 */
	public void addSubHtmlNode(HtmlNode sub){
		this.subHtmlNodes.add(sub);
	}

	@Override
    public String toString() {
        // Uses the platform line separator, so the output differs between systems. Example: new
        // HtmlNode("title","A") renders <title>, A and </title> on separate lines, each followed
        // by a separator.
        String lineSeperator=System.getProperty("line.separator");
        StringBuilder buf=new StringBuilder();
        buf.append("<"+tagName);
        Set<String> k1=attributes.keySet();
        for(String key:k1){
            buf.append(" "+key+"="+"\""+attributes.get(key)+"\"");
        }
        buf.append(">");
        buf.append(lineSeperator);
        buf.append(ownText);
        buf.append(lineSeperator);
        // Children render after the own text and before the closing tag; a null child list is
        // skipped.
        if(subHtmlNodes!=null&&subHtmlNodes.size()>0){
            for(HtmlNode sub:subHtmlNodes){
                buf.append(sub.toString());
            }
        }
        buf.append("</"+tagName+">");
        buf.append(lineSeperator);
        return buf.toString();
    }
}
