/*
 * Fetches a URL with HTTP GET and returns the body as a string, or "" when the response is not 200
 * or any exception occurs. A charset is taken from the first place that yields one: the
 * Content-Encoding header value, then a "charset=" parameter in Content-Type, then the text of the
 * body chunks as they arrive. The whole body is buffered as bytes and decoded once at the end, so
 * a charset found in a later chunk still applies to all of it. If none is found, the platform
 * default is used.
 */
package com.cysanor.beeeye.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 有关网络方面的工具类
 * */
public class NetUtil {
	
	private static  String tag = "NetUtil";
	
	public static String downloadFile(String uriPath){
		String result = "";
		try {
			URL url = new URL(uriPath);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// The read timeout is 20000 ms, and no connect timeout is set.
			con.setReadTimeout(20000);
			con.setRequestMethod("GET");
			
			// getContentEncoding returns the Content-Encoding header, and its value is used as the
			// charset whenever it is non-null.
			String charset = con.getContentEncoding();
			String contentType = con.getContentType();
			Log.d(tag,"charset=" +charset);
			Log.d(tag,"contentType=" + contentType );
			if(charset == null && contentType != null){
				// For "text/html; charset=gbk", index points at "charset=" and adding 8 skips
				// those eight characters, leaving "gbk". Anything after it in the header, such as
				// further parameters, is kept as part of the name.
				int index = contentType.indexOf("charset=");
				if(index>=0){
					//这时候以为服务器返回的charset是空的，但是contentType却不为空
					// text/html charset=gbk   这种形式的字符串
					charset = contentType.substring(index + 8);
				}
			}
			Log.d(tag,"finally charset1 ="+charset);
			// Only a 200 response is read; for any other code the method logs the code and returns
			// "".
			if(HttpURLConnection.HTTP_OK == con.getResponseCode()){
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder content = new StringBuilder();
				
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len ;
				while((len = is.read(buffer)) !=-1){
					baos.write(buffer,0,len);
					//服务器响应头返回的charset也是个空，contentType也是个空
					//于是尝试从返回的HTML中提取
					if(charset == null){
						// Each chunk is decoded with the default charset only to search for
						// "charset", so a marker split across two chunks is not found.
						String temp = new String(buffer,0,len);
						int startIndex = temp.indexOf("charset");
						if(startIndex >=0 ){
							// For content="text/html; charset=gbk" and for charset="gbk" the text
							// ends at the closing quote, giving "gbk". With no quote, substring
							// throws and later chunks are tried.
							int endIndex = temp.indexOf("\"", startIndex+9);
							try{
								// In the charset="gbk" form the substring starts at the opening
								// quote, and replace strips it.
								charset = temp.substring(startIndex +8, endIndex).replace("\"", "");
								Log.d(tag,"get charset from content:" + charset);
							}catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				}
				is.close();
				// An unknown charset name makes toString throw, and the catch below leaves result
				// as "".
				if(charset != null){
					result = baos.toString(charset);
				}else{
					result = baos.toString();
				}
			}else{
				Log.e(tag,"响应码= " + con.getResponseCode() + " ,未获取到正确的服务器响应" );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
