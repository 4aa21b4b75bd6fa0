/*
 * Starts UpdateConfigService, then opens SearchBookActivity and finishes immediately, so this
 * screen is only passed through; the service is started first so the search screen is not held up
 * waiting for it.
 */
package com.cysanor.beeeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.activity.service.UpdateConfigService;
import com.cysanor.shugo.R;

/**
 * 启动服务器配置更新服务，然后跳转到搜索页
 */
public class UpdateServerConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bee_eye);
		MyActivityManager.getInstance().addActivity(this);
		// 启动服务器配置更新服务
		Intent updateService = new Intent(this, UpdateConfigService.class);
		startService(updateService);
		Intent intent = new Intent(this, SearchBookActivity.class);
		startActivity(intent);
		finish();
	}
}
