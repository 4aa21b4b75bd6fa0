/*
 * Started service: each start command spawns a thread that calls
 * CommunicationServiceImpl.downloadLatestJsServerFile, logs what it returns, and then stops the
 * service for that start id.
 */
package com.cysanor.beeeye.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cysanor.beeeye.service.CommunicationService;
import com.cysanor.beeeye.service.CommunicationServiceImpl;

/**
 * 服务器配置更新服务：在后台线程下载最新的js和静态文件，完成后停止
 */
public class UpdateConfigService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				CommunicationService communicationService = new CommunicationServiceImpl();
				Log.d("biz", "更新的文件:" + communicationService.downloadLatestJsServerFile());
				// Stopping by startId means a start that arrives during the download keeps the
				// service running until its own thread finishes.
				stopSelf(startId);
			}
		}.start();
		// START_NOT_STICKY: after being killed, the service is not recreated unless a start is
		// pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
