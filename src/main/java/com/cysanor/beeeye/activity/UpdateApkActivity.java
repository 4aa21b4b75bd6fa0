/*
 * Asks the server on a background thread whether a newer client build exists, then handles the
 * reply on the main thread through the Handler. checkForUpdate formats version, date, size and
 * description into a dialog. Accepting starts DownloadApkTask, which downloads with percent
 * progress and installs the file only if its package name and signatures match this app. A null
 * reply, a reply with no update, declining, a failed download or any exception while reading the
 * reply leads on to UpdateServerConfigActivity and finishes this screen.
 */
package com.cysanor.beeeye.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.event.ReceiveEvent;
import com.cysanor.beeeye.service.CommunicationService;
import com.cysanor.beeeye.service.CommunicationServiceImpl;
import com.cysanor.shugo.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpdateApkActivity extends Activity {

	/**
	 * Created in onCreate and shared by the check thread and the download task.
	 */
	CommunicationService communicationService;
	Button update;
	LinearLayout downloadInfoLinearLayout;
	ProgressBar downloadProgressBar;
	TextView updateInfo;
	/**
	 * Created on the main thread, so runnables posted to it from the check thread run on the UI
	 * thread.
	 */
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_apk);
		MyActivityManager.getInstance().addActivity(this);
		handler = new Handler();
		downloadInfoLinearLayout = (LinearLayout) this
				.findViewById(R.id.apkUpdateLinearLayout);
		downloadProgressBar = (ProgressBar) this
				.findViewById(R.id.apkUpdateProgressBar);
		downloadInfoLinearLayout.setVisibility(View.GONE);
		communicationService = new CommunicationServiceImpl();
		updateInfo = (TextView) findViewById(R.id.updateinfo);
		// The server is asked off the main thread; the reply is shown back on it. Any failure
		// while checking, such as a network error or a malformed reply, skips the update and
		// continues startup.
		new Thread() {
			public void run() {
				// The current versionCode is sent so the server can decide whether the build it
				// holds is newer; an empty parameter map is passed.
				final Map info = communicationService.checkIfClientApkHasNewVersion(
						getVersionCode(), new HashMap<String, String>());
				handler.post(new Runnable() {
					public void run() {
						try {
							checkForUpdate(info);
						} catch (Exception e) {
							Intent intent = new Intent(UpdateApkActivity.this, UpdateServerConfigActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		}.start();
	}

	public void downloadApk(Map info) {
		DownloadApkTask downloadApkTask = new DownloadApkTask();
		downloadApkTask.execute(info);
	}

	public void checkForUpdate(final Map info) {
		if (info == null) {
			Intent intent = new Intent(this, UpdateServerConfigActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The size is read through toString and Integer.parseInt, so a missing or non-integer
			// value throws and sends the caller's catch on to the next screen.
			Double filesizeInFloat = Double.valueOf(Integer.parseInt(info
					.get("filesize").toString()));
			Double sizeInM = filesizeInFloat / 1024 / 1024;
			DecimalFormat df = new DecimalFormat("#.00");
			String outputSize = "";
			// For example, 1572864 bytes is 1.5 MB and shows as "1.50M", while 524288 bytes is 0.5
			// MB, not above 1, and shows as "512.00K".
			if (sizeInM > 1) {
				outputSize = df.format(sizeInM) + "M";
			} else {
				Double sizeInK = filesizeInFloat / 1024;
				outputSize = df.format(sizeInK) + "K";
			}

			// The date must be a Long in milliseconds since the epoch, and "need" must be a
			// Boolean; other types throw ClassCastException into the caller's catch.
			long dateInLong = (Long) info.get("datevalue");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
			Date dt = new Date(dateInLong);
			String updateDate = sdf.format(dt);
			String updateMessage = "发现新版本:\n"
					+ "版本号:"
					+ info.get("version")
					+ "\n"
					+ "更新时间:"
					+ updateDate
					+ "\n"
					+ "文件大小:"
					+ outputSize
					+ "\n"
					+ "更新内容:"
					+ info.get("description")
					+ "\n\n"
					+ "是否更新?";
			// Only a true "need" flag shows the dialog; otherwise startup continues without
			// asking.
			if ((Boolean) info.get("need")) {
				new AlertDialog.Builder(this)
						.setTitle("更新提示")
						.setMessage(updateMessage)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										downloadApk(info);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												UpdateApkActivity.this,
												UpdateServerConfigActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
			} else {
				Intent intent = new Intent(this,
						UpdateServerConfigActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// The activity finishes whenever it is paused, so leaving it, for example to the package
		// installer, ends this screen.
		this.updateInfo.setText("");
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start even when this is called from a download callback
		// outside the activity's normal flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	private boolean isSignedByThisApp(File file) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
					file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			// The archive must parse, carry signatures and have this app's own package name, or it
			// is rejected.
			if (archiveInfo == null || archiveInfo.signatures == null
					|| installedInfo.signatures == null
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			// Signatures are compared as sets, so order does not matter but every certificate must
			// match on both sides.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installedInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private int getVersionCode() {
		// Stays 0 if the package lookup fails, which reports the oldest possible version to the
		// server.
		int versionCode = 0;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void MessageBox(String message) {
		Toast.makeText(UpdateApkActivity.this, message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Downloads the latest build in the background, shows percent progress, and installs it only
	 * if isSignedByThisApp accepts it. A failed download is told and startup goes on.
	 */
	public class DownloadApkTask extends AsyncTask<Map, Integer, String> {

		@Override
		protected String doInBackground(Map... arg0) {
			final Map info = arg0[0];
			boolean downloaded = false;
			try {
				// The boolean result decides success; an exception leaves downloaded false and is
				// silently absorbed.
				downloaded = communicationService.downLoadLatestApkFile(info, true,
						new ReceiveEvent() {
							@Override
							public void onReceive(int currentCount, int total) {
								// The count is widened to long before multiplying, so large byte
								// counts cannot overflow; e.g. 512 of 2048 gives 25. The value is
								// then clamped to 0–100.
								int progress = (int) ((long) currentCount * 100 / total);
								if (progress < 0) {
									progress = 0;
								}
								if (progress > 100) {
									progress = 100;
								}
								publishProgress(progress);
							}

							@Override
							public void onReceiveComplete(String fileName) {
								File file = new File(fileName);
								// Installation happens inside the download callback, on the
								// background thread, and only for a real file that passes the
								// signature check.
								if (file != null && file.isFile()
										&& isSignedByThisApp(file)) {
									installApk(file);
								}
							}
						});
			} catch (Exception e) {
			}
			// A failed download is reported in onPostExecute.
			return downloaded ? null : "新版本下载失败";
		}

		@Override
		protected void onPreExecute() {
			downloadInfoLinearLayout.setVisibility(View.VISIBLE);
			updateInfo.setText("文件下载中....");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int currentProgress = values[0];
			Log.d("biz", "progress:" + currentProgress + "% ......");
			downloadProgressBar.setProgress(currentProgress);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			downloadInfoLinearLayout.setVisibility(View.GONE);
			// A null result means success, so the activity stays until onPause finishes it; only a
			// failure toasts and moves on.
			if (result != null) {
				MessageBox(result);
				startActivity(new Intent(UpdateApkActivity.this, UpdateServerConfigActivity.class));
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
