/*
 * Copies an assets folder out of the app package onto the file system, recursing into subfolders
 * and streaming each file through a 1 KB buffer. The activity is kept only to reach its
 * AssetManager.
 */
package com.cysanor.beeeye.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与Activity相关的工具类
 */
public class ActivityUtil {
	private Activity activity;

	public ActivityUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 把assets下的assetDir目录递归复制到targetDir，已有的同名文件被覆盖
	 */
	public void CopyAssets(String assetDir, String targetDir) {
		AssetManager assets = activity.getAssets();
		try {
			for (String name : assets.list(assetDir)) {
				String assetPath = assetDir + "/" + name;
				File target = new File(targetDir, name);
				// 有的实现列出的是下层各级的文件路径，所以按每个文件建立上级目录
				target.getParentFile().mkdirs();
				// list()对文件返回空数组，对目录返回其内容
				if (assets.list(assetPath).length > 0) {
					CopyAssets(assetPath, target.getPath());
				} else {
					InputStream is = assets.open(assetPath);
					// Opens the target for writing without appending, which is how an existing
					// file of the same name gets replaced.
					OutputStream os = new FileOutputStream(target);
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
					os.close();
					is.close();
				}
			}
		} catch (Exception e) {
			Log.d("biz", "复制assets目录失败:" + assetDir);
			e.printStackTrace();
		}
	}
}
