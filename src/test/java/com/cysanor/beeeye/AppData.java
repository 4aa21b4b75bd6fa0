package com.cysanor.beeeye;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.init.CopyDirectory;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.FileUtil;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helpers: the app's data root seeded from assets, and waiting for background work. */
public class AppData {
	public static final int VERSION_CODE = 2;

	/** APPROOTPATH seeded from assets/beeeye, with this version's help already read. */
	public static void seed() throws Exception {
		clean();
		new CopyDirectory().copyDirectiory("assets/beeeye", BeeeyeConstant.APPROOTPATH);
		new UserSettingReaderImpl().setThisVersionApkReaded(VERSION_CODE);
	}

	public static void clean() {
		FileUtil.deleteFileRecursively(BeeeyeConstant.APPROOTPATH);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
