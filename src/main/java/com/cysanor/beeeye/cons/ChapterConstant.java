/*
 * Chapter cache directory under TMPPATH, resolving to "/mnt/sdcard/shugo/tmp/chapter/".
 */
package com.cysanor.beeeye.cons;

/**
 * 章节缓存路径
 */
public class ChapterConstant {
	public static final String CHAPTERTMPPATH = BeeeyeConstant.TMPPATH + "chapter/";
}
