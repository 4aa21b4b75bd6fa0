/*
 * Keeps the activity, web view and server URL passed to the constructor; its one method forwards a
 * tag and message to Android logging.
 */
package com.cysanor.beeeye.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public class JavascriptInterface {
	private String serverUrl;
	private WebView webView;
	private Activity activity;
	public JavascriptInterface(Activity activity, WebView webView, String serverUrl)
	{
		this.serverUrl = serverUrl;
		this.webView = webView;
		this.activity = activity;
	}
	
	/**
	 * Writes at debug level, passing tag and content unchanged to Log.d.
	 */
	public void log(String tag, String content)
	{
		Log.d(tag, content);
	}
}
