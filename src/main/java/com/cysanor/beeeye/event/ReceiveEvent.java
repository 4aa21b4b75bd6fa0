/*
 * Callback for receive progress counts and the completed file's target path.
 */
package com.cysanor.beeeye.event;

/**
 * 从服务端接收文件时的接收进度回调
 */
public interface ReceiveEvent {

	void onReceive(int received,int total);

	void onReceiveComplete(String targetPath);
}
