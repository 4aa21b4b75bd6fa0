/*
 * Shows the main menu screen: onCreate inflates the bee_eye layout, looks up eight buttons and
 * gives each one a click listener that starts another screen. All navigation out of this screen
 * goes through those listeners. The continue-reading button is the only one that reads stored
 * state: it asks a UserSettingReader for the saved reading position under the fixed user key and
 * passes that position's URL to the web browser screen. onResume and onPause report the screen's
 * visibility to StatService, and MessageBox shows its text as a short toast.
 */
package com.cysanor.beeeye.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

public class BeeEyeActivity extends MenuActivity
{
	private Button collectionBooks;
	private Button novelNavingation;
	private Button historyOfReading;
	private Button hotNovels;
	private Button searchNovels;
	private Button menuSetting;
	private Button continueReading;
	private Button helpManual;
	/**
	 * Fixed key under which user settings are stored and read. FavoriteActivity uses the same
	 * value, so records saved under it are found on both screens.
	 */
	private String userId = "localhost";
	Handler handler = new Handler();


	private UserSettingReader userSettingReader;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bee_eye);

		// A launch intent whose exit_command extra equals "exit" makes the activity finish.
		// finish() does not return from onCreate, so the layout and listeners below are still set
		// up before the activity closes.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null)
		{
			String exitCommand = intent.getExtras().getString(
					"exit_command");

			// Putting the literal first keeps the comparison false, instead of throwing, when the
			// extra is absent.
			if ("exit".equals(exitCommand))
			{
				finish();
			}
		}

		userSettingReader = new UserSettingReaderImpl();

		collectionBooks = (Button) findViewById(R.id.collection_books);
		historyOfReading = (Button) findViewById(R.id.history_of_reading);
		novelNavingation = (Button) findViewById(R.id.novel_navigation);
		hotNovels = (Button) findViewById(R.id.hot_novels);
		searchNovels = (Button) findViewById(R.id.search_novels);
		menuSetting = (Button) findViewById(R.id.menu_setting);
		continueReading = (Button) findViewById(R.id.continue_reading);
		helpManual = (Button) findViewById(R.id.help_manual);

		collectionBooks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BeeEyeActivity.this,
						FavoriteActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});

		historyOfReading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 历史阅读
				Intent intent = new Intent(BeeEyeActivity.this,
						HistoryActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});

		novelNavingation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 推荐小说
				Intent intent = new Intent(BeeEyeActivity.this,
						NavingationActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});
		hotNovels.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 热门
				Intent intent = new Intent(BeeEyeActivity.this,
						HotNovelsActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});

		helpManual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("biz", "click:helper");
				Intent intent = new Intent(BeeEyeActivity.this,
						HelpManualActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});

		continueReading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("biz", "继续上次阅读!");
				// Reads the last saved reading position. When none is stored the click does
				// nothing; otherwise the position's URL goes to WebBrowserActivity as the initUrl
				// extra.
				Memory memory = userSettingReader.getMemory(userId);
				if (memory != null) {
					String initUrl = memory.getUrl();

					Intent intent = new Intent(BeeEyeActivity.this,
							WebBrowserActivity.class);
					intent.putExtra("initUrl", initUrl);
					BeeEyeActivity.this.startActivity(intent);
				}
			}
		});

		searchNovels.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BeeEyeActivity.this,
						SearchBookActivity.class);
				BeeEyeActivity.this.startActivity(intent);
			}
		});

		menuSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the system wireless settings screen through its action string rather than
				// through an in-app settings page.
				BeeEyeActivity.this
						.startActivity(new Intent(
								"android.settings.WIRELESS_SETTINGS"));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the telephony device identifier from the system TelephonyManager service.
	 */
	public String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	@Override
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each lifecycle hook calls super first and then notifies StatService, so the statistics
	 * library sees every resume paired with its pause.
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
