/*
 * Process-wide singleton holding the pages registered by MenuActivity.onCreate. exit finishes each
 * of them and empties the list, so a second exit does nothing until new pages register.
 */
package com.cysanor.beeeye.activity.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面容器，退出程序时关闭其中的全部页面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	/**
	 * Keeps references to the registered pages until exit clears them.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * 每个页面只登记一次
	 */
	public void addActivity(Activity activity) {
		// contains compares with equals, which is identity for activities, so registering the same
		// instance again changes nothing.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有页面。不调用System.exit，进程由系统回收。
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
