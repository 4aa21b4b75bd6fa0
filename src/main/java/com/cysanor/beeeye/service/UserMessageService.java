package com.cysanor.beeeye.service;

import com.cysanor.beeeye.domain.OutPutMessage;

/**
 * 负责获得服务器的信息发送给user
 * 
 */
public interface UserMessageService {
	
	/**
	 * 获取从startId - size范围内的消息
	 */
	public OutPutMessage getLatestMessage(String message, long startId,
			long size);
	
	
	/**
	 * 获取本地的历史消息数据
	 */
	public OutPutMessage getLocalHistoryMessages();
}
