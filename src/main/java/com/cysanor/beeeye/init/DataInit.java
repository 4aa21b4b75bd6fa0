/*
 * Asks CopyDirectory to copy from the app's asset URL into a fixed sdcard folder; any exception is
 * only logged at debug level.
 */
package com.cysanor.beeeye.init;

import android.util.Log;

public class DataInit
{
	public static void init()
	{
		CopyDirectory directory = new CopyDirectory();
		try 
		{
			String fromUrl = "file:///android_asset/";
			String toUrl = "/mnt/sdcard/beeeye/";
			directory.copyDirectiory(fromUrl, toUrl);
		} 
		catch (Exception e) 
		{
			Log.d("biz", "复制目录失败...");
		}
		
	}


}
