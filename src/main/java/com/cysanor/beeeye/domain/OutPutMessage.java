/*
 * Collects messages converted to TblMessageForJson, together with the time the batch was received.
 * addMessage copies each field from a TblMessage and turns its Date values into epoch-millisecond
 * longs through getTime; a null date leaves the matching field unset. The list is created on the
 * first add, so getMessages returns null until a message is added or a list is set.
 */
package com.cysanor.beeeye.domain;

import java.util.ArrayList;
import java.util.List;

public class OutPutMessage {
	private List<TblMessageForJson> messages;
	private long receiveTime; //messages集合的时间
	public long getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
	public List<TblMessageForJson> getMessages() {
		return messages;
	}
	public void setMessages(List<TblMessageForJson> messages) {
		this.messages = messages;
	}
	/**
	 * A null message is ignored and does not create the list.
	 */
	public void addMessage(TblMessage message){
		if(message==null) return ;
		if(messages==null){
			messages = new ArrayList<TblMessageForJson>();
		}
		TblMessageForJson msg = new TblMessageForJson();
		msg.setId(message.getId());
		msg.setStatus(message.getStatus());
		if(message.getBeginValidTime()!=null){
			msg.setBeginValidTime(message.getBeginValidTime().getTime());
		}
		if(message.getEndValidTime()!=null){
			msg.setEndValidTime(message.getEndValidTime().getTime());
		}
		if(message.getPublishTime()!=null){
			msg.setPublishTime(message.getPublishTime().getTime());
		}
		msg.setBody(message.getBody());
		msg.setPublisher(message.getPublisher());
		msg.setTitle(message.getTitle());
		msg.setUrl(message.getUrl());
		messages.add(msg);
	}
}
