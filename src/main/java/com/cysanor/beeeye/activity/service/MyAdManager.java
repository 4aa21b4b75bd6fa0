/*
 * Constructing it only writes one debug log line naming the calling activity; it keeps no state.
 */
package com.cysanor.beeeye.activity.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 广告入口。广告服务不在本程序中，这里不显示广告。
 */
public class MyAdManager {

	public MyAdManager(Context context, Activity activity) {
		Log.d("biz", "广告服务不可用，不显示广告:" + activity.getLocalClassName());
	}
}
