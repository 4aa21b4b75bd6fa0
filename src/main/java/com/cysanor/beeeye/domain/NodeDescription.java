/*
 * Describes how to find a node in a page: a path, an optional child position, options for picking
 * text nodes, and an optional enclosing description held in container. toJson writes these
 * settings as an object with unquoted keys and single-quoted strings, and fromJson reads them
 * back. Both methods recurse into container, so the enclosing descriptions nest to any depth.
 * toString follows the same chain. Only path is URL-encoded, so a path with quotes or commas
 * survives the round trip.
 */
package com.cysanor.beeeye.domain;

import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NodeDescription {
	
	private String path;
	/**
	 * 如果要精确定位配置，指定元素path的时候，sequence=-1。<br/>
	 * 
	 * 如果指定元素的父元素及其关键标示符之后，要定位到孩子元素的某个方位的时候，就配置sequence的值为对应孩子元素所出现的顺序。<br/>
	 * 
	 * 例如：<br/>
	 * <div>
	 * 		<div id="demoId1" class='dd'>fsfsdf</div>
	 * 		<div class='ff'>
	 * 			44444444444
	 * 		</div>
	 * </div>
	 * 如果要定位到  id=demoId1节点，则path为css path为 document#id=demoId1,sequence=-1<br/>
	 * 如果要定位到  44444444444节点，则path为css path为 document#id=demoId1,sequence=1
	 * 
	 */
	private int sequence = -1;
	
	/**
	 * Serialized under the lowercase key usetextnode; the text-node choice it switches on is given
	 * by textNodeSequence.
	 */
	private boolean useTextNode=false;
	
	/**
	 * 孩子元素出现的顺序，例如：<br/>
	 * <div>
	 * 		45454
	 * 		<h1>headingg</h1>
	 * 		<br/>
	 * 		fffffffffff
	 * </div>
	 * 如果要定位到     fffffffffff这个文本节点，那path就是指定到当前使用div<br/>
	 * 那么     fffffffffff这个文本节点出现的顺序就是3，因为孩子节点编号从1开始。<br/>
	 * ------------------------------------------------
	 * html中的回车会被过滤掉的<br/>
	 * ------------------------------------------------
	 * 或者  1,2,3,5; 表示寻找第一、二、三和五个文本子节点
	 * 或者  -3；表示寻找最后三个文本节点
	 * 或者 2-；表示从第二个文本节点开始，到最后一个文本子节点
	 * 
	 */
	private String textNodeSequence="-1";
	
	/**
	 * 是否使用自身节点的text作为配置对象<br/>
	 * 如果使用就不根据上面的两个属性来定位文本子节点了。
	 */
	private boolean useOwnText = false;
	
	/**
	 * The enclosing description; toJson, fromJson and toString all recurse into it, so the chain
	 * must end and must not point back to this object.
	 */
	private NodeDescription container;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public NodeDescription getContainer() {
		return container;
	}
	public void setContainer(NodeDescription container) {
		this.container = container;
	}
	public boolean isUseTextNode() {
		return useTextNode;
	}
	public void setUseTextNode(boolean useTextNode) {
		this.useTextNode = useTextNode;
	}
	public String getTextNodeSequence() {
		return textNodeSequence;
	}
	public void setTextNodeSequence(String textNodeSequence) {
		this.textNodeSequence = textNodeSequence;
	}
	public boolean isUseOwnText() {
		return useOwnText;
	}
	public void setUseOwnText(boolean useOwnText) {
		this.useOwnText = useOwnText;
	}
	@Override
	public String toString() {
		// The container is printed first and recursively, so nested descriptions appear inside one
		// another.
		return "NodeDescription [container=" + container + ", path=" + path + ", sequence=" + sequence + ", useTextNode=" + useTextNode + ", textNodeSequence=" + textNodeSequence + ", useOwnText=" + useOwnText + "]";
	}
	public String toJson(){
		StringBuilder buf = new StringBuilder();
		buf.append("{");
		try {
			// A null path is written as an empty string, so after a round trip path is "" rather
			// than null.
			buf.append("path:'"+URLEncoder.encode(path==null?"":path,"utf-8")+"'");
		} catch (Exception e) {
			e.printStackTrace();
		}
		buf.append(",");
		buf.append("sequence:"+sequence);
		buf.append(",");
		buf.append("usetextnode:"+useTextNode);
		buf.append(",");
		// Written unescaped inside single quotes; for example "2-" becomes textnodesequence:'2-'.
		buf.append("textnodesequence:'"+textNodeSequence+"'");
		buf.append(",");
		buf.append("useowntext:"+useOwnText);
		if(container!=null){
			buf.append(",");
			// Nested as a full object, so fromJson rebuilds it recursively.
			buf.append("container:"+container.toJson());
		}
		buf.append("}");
		return buf.toString();
	}
	/**
	 * Keys absent from the input keep their current values. If parsing fails, fields set before
	 * the failure stay set.
	 */
	public void fromJson(String json){
		try {
			// Only path is URL-decoded, once, as toJson encodes it.
			JSONObject jobject = new JSONObject(json);
			// Debug log of the raw, still-encoded path.
			Log.d("result"," path="+jobject.optString("path"));
			if(jobject.has("path")){
				path= URLDecoder.decode(jobject.getString("path"), "utf-8");
			}
			if(jobject.has("sequence")){
				sequence= jobject.getInt("sequence");
			}
			if(jobject.has("container")){
				container = new NodeDescription();
				// A fresh NodeDescription is built and filled by a recursive call, so an existing
				// container is replaced rather than merged.
				container.fromJson(jobject.getString("container"));
			}
			if(jobject.has("usetextnode")){
				useTextNode = jobject.getBoolean("usetextnode");
			}
			if(jobject.has("textnodesequence")){
				textNodeSequence = jobject.getString("textnodesequence");
			}
			if(jobject.has("useowntext")){
				useOwnText = jobject.getBoolean("useowntext");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
