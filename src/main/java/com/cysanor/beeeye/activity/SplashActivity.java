/*
 * Shows a short network-check toast and then, one second later on the main thread, prepares local
 * data and picks the next screen. If the data version file is missing, the bundled assets are
 * copied into the app root first. The app then moves to UpdateApkActivity when a network is
 * available, or straight to SearchBookActivity when none is, and finishes the splash in both
 * cases.
 */
package com.cysanor.beeeye.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.admogo.AdMogoManager;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.util.ActivityUtil;
import com.cysanor.shugo.R;

import java.io.File;

public class SplashActivity extends MenuActivity {
	private UserSettingReader userSettingReader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Handler handler = new Handler();
		MessageBox("正在检查网络连接，请稍候...");
		// The Handler is bound to the main thread, so the runnable can show toasts and start
		// activities; 1000 ms gives the first toast time to appear.
		handler.postDelayed(new splashhandler(), 1000);
	}

	public boolean isNetworkAvailable() {
		// A connection reported by either check is enough; isNetworkAvailable returns false only
		// when both report none.
		boolean isWifiAvailable = isWifiEnabled(getBaseContext());
		boolean isMobileNetwork = isNetworkConnected(getBaseContext());
		return isWifiAvailable || isMobileNetwork;
	}

	public boolean isWifiEnabled(Context context) {
		ConnectivityManager mgrConn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mgrTel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return ((mgrConn.getActiveNetworkInfo() != null && mgrConn
				.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || mgrTel
				.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all, which is reported as false.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Ad manager state is cleared before the framework tears the activity down.
		AdMogoManager.clear();
		super.onDestroy();
	}

	class splashhandler implements Runnable {
		public void run() {
			// 检测数据版本
			File file = new File(BeeeyeConstant.FILEVERSIONPATH);
			// The missing version file is taken as a sign that the data was never installed, so
			// the assets are copied once before any network step.
			if (!file.exists()) {
				final ActivityUtil activityUtil = new ActivityUtil(SplashActivity.this);
				activityUtil.CopyAssets("beeeye", BeeeyeConstant.APPROOTPATH);
				Toast.makeText(SplashActivity.this, "数据初始化完毕...", 50)
						.show();
			}
			if (isNetworkAvailable()) {
				MessageBox("网络连接正常,正在检测更新...");
				Intent mainIntent = new Intent(getApplication(),
						UpdateApkActivity.class);
				startActivity(mainIntent);
				SplashActivity.this.finish();
			} else {
				Intent intent = new Intent(SplashActivity.this,
						SearchBookActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}
	}

	@Override
	public void MessageBox(String message) {
		Toast.makeText(SplashActivity.this, message, Toast.LENGTH_SHORT).show();
	}
}
