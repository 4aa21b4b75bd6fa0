/*
 * Base for the app's pages: onCreate registers each page with MyActivityManager, so exitApp can
 * later finish every page created this way. The options menu inflated from comm_menu offers home,
 * search and exit. A subclass must call super.onCreate for the registration to happen.
 */
package com.cysanor.beeeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.shugo.R;

/**
 * 各页面的基类：登记到MyActivityManager，提供公共菜单（主页、搜索、退出）和提示框
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.comm_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_back_home:
			// Starts a new BeeEyeActivity with a plain intent; pages already open stay where they
			// are.
			startActivity(new Intent(this, BeeEyeActivity.class));
			return true;
		case R.id.menu_search:
			startActivity(new Intent(this, SearchBookActivity.class));
			return true;
		case R.id.menu_exit:
			exitApp();
			return true;
		}
		// Item ids not handled above fall through to the Activity default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 关闭所有已登记的页面
	 */
	public void exitApp() {
		MyActivityManager.getInstance().exit();
	}

	/**
	 * Shows the message as a short toast on this page's context.
	 */
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
