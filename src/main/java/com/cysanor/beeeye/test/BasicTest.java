/*
 * Android test case with two tests: one recursively deletes a fixed directory on external storage,
 * and the other prints the free space of external storage in megabytes.
 */
package com.cysanor.beeeye.test;

import android.os.Environment;
import android.os.StatFs;
import android.test.AndroidTestCase;

import java.io.File;

public class BasicTest extends AndroidTestCase{

	public void testDeleteFile(){
		String path = "/mnt/sdcard/shugo/data/server/helper/";
		File pa = new File(path);
		delete(pa);
	}
	
	/**
	 * Deletes depth-first, children before parents, because File.delete does not remove a
	 * directory that still has entries.
	 */
	public void delete(File path) {
		// 不存在文件退出
		if (!path.exists()) {
			System.out.println(path.getAbsolutePath() + " doesn't exist!");
			return;
		}
		// 如果是目录，递归删除
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (File file : files)
				delete(file);
		}
		// 删除文件
		path.delete();

	}
	
	public void testSdSize() throws Exception {
		System.out.println("================");
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		int availableBlockCount = stat.getAvailableBlocks();
		// The int count is widened to long before the multiply. For example, 256000 blocks × 4096
		// bytes = 1048576000 bytes, which divides down to 1000 MB.
		long availableSize = availableBlockCount * blockSize /1024 /1024;
		System.out.println("sd卡剩余容量："+availableSize + " MB");
	}
}
