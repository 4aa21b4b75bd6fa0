/*
 * Lets the user pick a reading font size, font color and background color, and keeps the picks in
 * three fields until they are saved. onCreate first loads the stored values for the fixed user id
 * through UserSettingReader. Each option button then overwrites one field. Nothing is stored until
 * the save button writes all three back and starts WebBrowserActivity with them and with the
 * initUrl this screen received. Cancel finishes without writing, so the picks are dropped.
 */
package com.cysanor.beeeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.StyleHelper;
import com.cysanor.shugo.R;

/**
 * 阅读参数设置页面
 */
public class ReadingSettingActivity extends MenuActivity {
	/**
	 * Key under which the settings are read and written; SearchBookActivity reads reading memory
	 * under the same literal.
	 */
	private String userId = "localhost";

	private StyleHelper styleHelper = new StyleHelper();

	/**
	 * Working copies of the three settings, seeded from storage, so saving without touching a
	 * group writes its stored value back unchanged.
	 */
	private String fontSize, fontColor, backgroundColor;

	private Button btnBGColor1, btnBGColor2, btnBGColor3, btnBGColor4,
			btnFontColor1, btnFontColor2, btnFontColor3, btnFontColor4,
			btnFontSize1, btnFontSize2, btnFontSize3, btnFontSize4, btnSave,
			btnCancel;

	private UserSettingReader userSettingReader;

	/**
	 * Held only to be handed back to the browser on save, so it can reopen the page being read.
	 */
	private String initUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_setting);

		// 把页面加入页面管理器
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because getString is called on them directly.
		initUrl = bundle.getString("initUrl");

		// 初始化用户配置读取类
		userSettingReader = new UserSettingReaderImpl();

		// 初始化阅读参数
		fontSize = userSettingReader.getContentFontSize(userId);
		fontColor = userSettingReader.getContentFontColor(userId);
		backgroundColor = userSettingReader.getContentBackGroundColor(userId);

		// 阅读参数设置
		btnFontSize1 = (Button) findViewById(R.id.btnFontSize1);
		// The size buttons only set the field, as a string in the form UserSettingReader stores
		// it; unlike the color and action buttons they get no press styling.
		btnFontSize1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontSize = "16";
			}
		});

		btnFontSize2 = (Button) findViewById(R.id.btnFontSize2);
		btnFontSize2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontSize = "20";
			}
		});

		btnFontSize3 = (Button) findViewById(R.id.btnFontSize3);
		btnFontSize3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontSize = "24";
			}
		});

		btnFontSize4 = (Button) findViewById(R.id.btnFontSize4);
		btnFontSize4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontSize = "28";
			}
		});

		btnFontColor1 = (Button) findViewById(R.id.btnFontColor1);
		// Each color and action button gets the shared pressed-state background before its
		// listener is attached.
		styleHelper.setButtonPressBackgroundColor(btnFontColor1);
		btnFontColor1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontColor = "#000000";
			}
		});

		btnFontColor2 = (Button) findViewById(R.id.btnFontColor2);
		styleHelper.setButtonPressBackgroundColor(btnFontColor2);
		btnFontColor2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontColor = "#00cc00";
			}
		});

		btnFontColor3 = (Button) findViewById(R.id.btnFontColor3);
		styleHelper.setButtonPressBackgroundColor(btnFontColor3);
		btnFontColor3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontColor = "#FFFFFF";
			}
		});

		btnFontColor4 = (Button) findViewById(R.id.btnFontColor4);
		styleHelper.setButtonPressBackgroundColor(btnFontColor4);
		btnFontColor4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fontColor = "#FF0000";
			}
		});

		btnBGColor1 = (Button) findViewById(R.id.btnBGColor1);
		styleHelper.setButtonPressBackgroundColor(btnBGColor1);
		btnBGColor1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backgroundColor = "#FFFF99";
			}
		});

		btnBGColor2 = (Button) findViewById(R.id.btnBGColor2);
		styleHelper.setButtonPressBackgroundColor(btnBGColor2);
		btnBGColor2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backgroundColor = "#CCCCCC";
			}
		});

		btnBGColor3 = (Button) findViewById(R.id.btnBGColor3);
		styleHelper.setButtonPressBackgroundColor(btnBGColor3);
		btnBGColor3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backgroundColor = "#FF66FF";
			}
		});

		btnBGColor4 = (Button) findViewById(R.id.btnBGColor4);
		styleHelper.setButtonPressBackgroundColor(btnBGColor4);
		btnBGColor4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backgroundColor = "#66FF66";
			}
		});

		btnSave = (Button) findViewById(R.id.btnSave);
		styleHelper.setButtonPressBackgroundColor(btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 保存阅读参数
				userSettingReader.setContentFontSize(userId, fontSize);
				userSettingReader.setContentFontColor(userId, fontColor);
				userSettingReader.setContentBackGroundColor(userId, backgroundColor);

				Intent intent = new Intent();
				intent.setClass(ReadingSettingActivity.this,
						WebBrowserActivity.class);
				// A distinct action lets WebBrowserActivity tell a launch from this screen apart
				// from other launches.
				intent.setAction("FROMREADINGSETTING");
				Log.d("biz", "fontSize" + fontSize);
				Log.d("biz", "fontColor" + fontColor);
				Log.d("biz", "backgroundColor" + backgroundColor);
				// The receiver must read these exact keys: "frontSize" and "frontColor" as spelled
				// here, plus "backgroundColor".
				intent.putExtra("frontSize", fontSize);
				intent.putExtra("frontColor", fontColor);
				intent.putExtra("backgroundColor", backgroundColor);
				intent.putExtra("initUrl", initUrl);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the
				// browser does not return here.
				finish();
			}
		});

		btnCancel = (Button) findViewById(R.id.btnCancel);
		styleHelper.setButtonPressBackgroundColor(btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计API
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计API
		StatService.onPause(this);
	}
}
