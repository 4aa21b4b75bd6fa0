/*
 * Shows two bundled HTML agreements in separate WebViews and switches between them with two
 * buttons. currentWebView records which page is showing, so Back first steps through that page's
 * own link history before leaving the screen. A "forward" intent extra can preselect either page
 * by clicking its button programmatically. Links stay inside the same WebView, and both pages
 * start at a scale fitted to the screen width.
 */
package com.cysanor.beeeye.activity;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

public class UserAgreementActivity extends MenuActivity {
	WebView currentWebView;

	TextView textView1;

	Button btnAgree;

	Button btnDisagree;

	Button btnSoftwareUseAGreement;

	Button btnUserPrivacyProtectionAGreement;

	UserSettingReader userSettingReader;

	WebView webViewSoftwareUseAGreement;

	WebView webViewUserPrivacyProtectionAGreement;

	private Button backBtn;

	private Button menuBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		userSettingReader = new UserSettingReaderImpl();
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				simulateKey(KeyEvent.KEYCODE_BACK);
			}

		});
		menuBtn = (Button) findViewById(R.id.menu_btn);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				simulateKey(KeyEvent.KEYCODE_MENU);
			}

		});
		btnSoftwareUseAGreement = (Button) findViewById(R.id.btn_software_use_agreement);
		btnUserPrivacyProtectionAGreement = (Button) findViewById(R.id.btn_user_privacy_protection_agreement);
		webViewSoftwareUseAGreement = (WebView) findViewById(R.id.web_view_software_use_agreement);
		webViewUserPrivacyProtectionAGreement = (WebView) findViewById(R.id.web_view_user_privacy_protection_agreement);
		// The software-use page is what Back acts on until either button changes currentWebView.
		currentWebView = webViewSoftwareUseAGreement;

		webViewSoftwareUseAGreement.getSettings().setJavaScriptEnabled(true);
		webViewSoftwareUseAGreement.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webViewUserPrivacyProtectionAGreement.getSettings()
				.setJavaScriptEnabled(true);
		webViewUserPrivacyProtectionAGreement
				.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});

		// scale the pages relative to a 480px wide layout
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// The pages are laid out for a 480px width; for example a 720px screen gives 720*100/480 =
		// 150, then 148 after the two-point reduction.
		int scale = width * 100 / 480;
		scale = scale - 2;
		webViewSoftwareUseAGreement.setInitialScale(scale);
		webViewUserPrivacyProtectionAGreement.setInitialScale(scale);

		webViewSoftwareUseAGreement
				.loadUrl("file:///android_asset/agreement/SoftwareUseAgreement.html");
		webViewUserPrivacyProtectionAGreement
				.loadUrl("file:///android_asset/agreement/UserPrivacyProtectionAgreement.html");

		btnSoftwareUseAGreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentWebView = webViewSoftwareUseAGreement;
				webViewUserPrivacyProtectionAGreement.setVisibility(View.GONE);
				webViewSoftwareUseAGreement.setVisibility(View.VISIBLE);
			}
		});

		btnUserPrivacyProtectionAGreement
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentWebView = webViewUserPrivacyProtectionAGreement;
						webViewSoftwareUseAGreement.setVisibility(View.GONE);
						webViewUserPrivacyProtectionAGreement
								.setVisibility(View.VISIBLE);
					}
				});
		// Unknown or missing values leave the default page selection unchanged.
		Intent intent = this.getIntent();
		if (intent != null) {
			String forward = intent.getStringExtra("forward");
			if (forward != null) {
				if (forward.equals("ToSoftwareUseAgreement")) {
					btnSoftwareUseAGreement.performClick();
				} else if (forward.equals("ToUserPrivacyProtectionAgreement")) {
					btnUserPrivacyProtectionAGreement.performClick();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back within the visible agreement while it has history; otherwise normal Back
		// handling closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (currentWebView != null)
				&& currentWebView.canGoBack()) {
			currentWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts a key press as if from hardware. It runs on a new thread because synchronous injection
	 * cannot be made from the main thread; failures are only logged.
	 */
	public static void simulateKey(final int KeyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("Exception when sendKeyDownUpSync", e.toString());
				}
			}

		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
