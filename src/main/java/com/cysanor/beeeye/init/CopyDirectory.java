/*
 * Recursively copies a directory tree. It creates target directories as it goes and hands each
 * regular file to FileUtil.copyFile.
 */
package com.cysanor.beeeye.init;

import com.cysanor.beeeye.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 目录复制
 */
public class CopyDirectory {

	/**
	 * 把sourceDir下的文件和子目录递归复制到targetDir
	 */
	public void copyDirectiory(String sourceDir, String targetDir) throws IOException {
		File[] files = new File(sourceDir).listFiles();
		// listFiles returns null when sourceDir is not a directory it can list. That case becomes
		// an IOException before anything is created at the target.
		if (files == null) {
			throw new IOException("不是目录:" + sourceDir);
		}
		// Creates missing parent directories too; an existing target directory is reused.
		new File(targetDir).mkdirs();
		for (File file : files) {
			File target = new File(targetDir, file.getName());
			if (file.isDirectory()) {
				copyDirectiory(file.getPath(), target.getPath());
			} else {
				FileUtil.copyFile(file, target);
			}
		}
	}
}
