/*
 * Steps through help images stored as numbered .jpg files under BeeeyeConstant.HELPERPATH.
 * onCreate shows page 1, and each myClick asks getNextPage for the next file that exists. When
 * there is none, the manual counts as finished: a toast is shown, the current version code is
 * recorded through UserSettingReader, and SearchBookActivity is started with CLEAR_TOP before this
 * activity finishes.
 */
package com.cysanor.beeeye.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class HelpManualActivity extends MenuActivity {
	private final String suffixName = ".jpg";// 图片后缀名
	/**
	 * Static, so every instance shares this counter; onCreate resets it to 1 on each launch.
	 */
	private static int currentPage = 0;// 当前图片用于累计
	private UserSettingReader userSettingReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_manual);

		userSettingReader = new UserSettingReaderImpl();

		MyActivityManager.getInstance().addActivity(this);

		currentPage = 1;
		/* 获取图片路径 */
		String path = BeeeyeConstant.HELPERPATH + currentPage + suffixName;
		/* 初始化ImageButton */
		ImageButton ibtnHelper = (ImageButton) findViewById(R.id.imgbtnHelper);
		/* 将第一页图片设置为ImageButton的图片 */
		Uri uri = Uri.parse(path);
		Log.d("biz", "initpage:" + currentPage);
		ibtnHelper.setImageURI(uri);

	}

	/**
	 * imagebtn监听~~~~~~~~~~~~~~
	 * 
	 * @param target
	 */
	public void myClick(View target) {
		/* 获取ImageButton */
		ImageButton ibtnHelper = (ImageButton) findViewById(R.id.imgbtnHelper);
		/* 取得路径 */
		String path = getNextPage();// 取得下一页图片路径
		// A null path means no file exists for the next number, which ends the manual.
		if (path != null) {

			Uri uri = Uri.parse(path);
			Log.d("biz", "path:" + uri);
			ibtnHelper.setImageURI(uri);
		} else {

			this.MessageBox("帮助手册播放完毕!");

			// Records the current version code as read; getVersionCode yields 0 if the package
			// lookup failed.
			userSettingReader.setThisVersionApkReaded(getVersionCode());

			/* 页面最后才显示进入主页 */
			Intent intent = new Intent();
			intent.setClass(HelpManualActivity.this,
					SearchBookActivity.class);
			// With CLEAR_TOP, if SearchBookActivity is already in the task, the activities above
			// it are closed instead of a new copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 获取下一页图片的路径
	 * 
	 * @return
	 */
	public String getNextPage() {
		// The counter is incremented before the check, so it ends one past the last page. With
		// images 1 to 3, the third click moves it to 4, finds no file and returns null.
		currentPage++;
		String tempPath = BeeeyeConstant.HELPERPATH + currentPage + suffixName;
		if (fileIsExists(tempPath)) {
			return tempPath;
		}
		return null;

	}

	/**
	 * 将本地图片文件转换成bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLocalBitmap(String url) {
		// Returns null if opening or reading throws an IOException, or if decodeStream cannot
		// decode the data.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 判断此文件路径是否存在
	 * 
	 * @param strFile
	 * @return
	 */
	public boolean fileIsExists(String strFile) {
		boolean _exist = false;
		// Any exception thrown while checking counts as the file not existing.
		try {
			File f = new File(strFile);
			_exist = f.exists();

		} catch (Exception e) {
			_exist = false;

		}
		return _exist;
	}

	@Override
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 获取当前的apk版本号
	 */
	private int getVersionCode() {

		// Stays 0 when the package lookup throws.
		int versionCode = 0;
		try {
			// --获取包管理器
			PackageManager manager = this.getPackageManager();
			// --包管理器中，获取包信息，（包名，返回信息的模式）
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// --获取版本号
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Calls super first and then reports the visible span to StatService; onPause reports the
	 * matching pause.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
