/*
 * Started service: each start command spawns a thread that asks UserMessageServiceImpl for
 * messages newer than the stored last receive time. The thread saves them together with the
 * server's receive time and then stops the service for that start id. START_NOT_STICKY means the
 * system does not recreate the service after killing it if no start is pending.
 */
package com.cysanor.beeeye.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cysanor.beeeye.dao.MessageDao;
import com.cysanor.beeeye.dao.MessageDaoImpl;
import com.cysanor.beeeye.domain.OutPutMessage;
import com.cysanor.beeeye.service.UserMessageService;
import com.cysanor.beeeye.service.UserMessageServiceImpl;

/**
 * 消息服务：在后台线程获取上次接收之后的新消息并保存，完成后停止
 */
public class MessageService extends Service {
	// 每次最多获取的消息数
	private static final long MAX_MESSAGE_NUMBER = 20;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The device id is read on the calling thread before the worker starts; if reading it
		// throws, an empty string is sent to the server instead.
		final String deviceId = getImeiCode();
		new Thread() {
			public void run() {
				MessageDao messageDao = new MessageDaoImpl();
				UserMessageService userMessageService = new UserMessageServiceImpl();
				// The last receive time is read when the thread runs, so each fetch continues from
				// the time saved by the previous one.
				OutPutMessage outPutMessage = userMessageService.getLatestMessage(deviceId,
						messageDao.getLastReceiveTime(), MAX_MESSAGE_NUMBER);
				if (outPutMessage != null && outPutMessage.getMessages() != null) {
					Log.d("biz", "收到消息:" + outPutMessage.getMessages().size());
					messageDao.save(outPutMessage.getMessages(), outPutMessage.getReceiveTime());
				}
				// stopSelf with this startId stops the service only if no newer start has arrived
				// since, so overlapping starts each finish their own fetch.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private String getImeiCode() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			Log.d("biz", "无法获取设备号");
			return "";
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
