package com.cysanor.beeeye.util;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用来加载js文件等工具类
 * 
 * */
public class JsLooader {
	/**
	 * 加载js文件
	 * @param webView 要进行抽取的webView
	 * @param filePath 想要加载的js文件路径
	 * */
	public static boolean loadJavascriptFile(Context context, WebView webView ,String filePath){
		try {
			File file = new File(filePath);
			InputStream is = new FileInputStream(file);
			// The stream is read to its end, and its bytes are decoded with the platform default
			// charset.
			String jsString = new String(readAll(is));
			// The "javascript:" prefix makes loadUrl run the text as script in the current page
			// instead of navigating away.
			webView.loadUrl("javascript:" + jsString);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 加载js文件
	 * @param webView 要进行抽取的webView
	 * @param is js文件的输入流
	 * */
	public static boolean loadJavascriptFile(Context context, WebView webView ,InputStream is){
		// A null stream returns false without touching webView.
		if(is == null){
			return false;
		}
		try {
			String jsString = new String(readAll(is));
			webView.loadUrl("javascript:" + jsString);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	// 读取流的全部内容后关闭流
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		return baos.toByteArray();
	}
}
