/*
 * Checks the two start-up branches of the splash screen. On a first start with no network, it
 * copies the bundled data and moves on to search home. When a data version file already exists and
 * the network is up, it skips the copy and opens the update check. Both setUp and tearDown call
 * AppData.clean, so each test starts without seeded data, which is what makes the first test a
 * first start.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cysanor.beeeye.activity.SearchBookActivity;
import com.cysanor.beeeye.activity.SplashActivity;
import com.cysanor.beeeye.activity.UpdateApkActivity;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		AppData.clean();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	/**
	 * After setup, the main looper is advanced by one second, so anything the splash posted with a
	 * delay of up to one second runs before the test looks at it.
	 */
	private SplashActivity startSplash() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return controller.get();
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow ConnectivityManager reports that there is no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void offlineFirstStartSeedsDataAndOpensSearchHome() {
		goOffline();
		SplashActivity splash = startSplash();

		// The copied site list, the first help image and the localhost reading-settings file show
		// that the bundled data was copied.
		assertTrue(new File(BeeeyeConstant.SITELISTPATH).exists());
		assertTrue(new File(BeeeyeConstant.HELPERPATH + "1.jpg").exists());
		assertTrue(new File(BeeeyeConstant.USERPATH.replaceAll("_user_", "localhost"), "readingsetting.dat").exists());
		assertEquals(SearchBookActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withDataVersionPresentNothingIsCopiedAndTheUpdateCheckOpensWhenOnline() {
		// An empty file at the data version path is enough for the copy to be skipped. The shadow
		// network is left connected here, so the update screen is started.
		FileUtil.saveFile("", BeeeyeConstant.FILEVERSIONPATH, "utf-8");
		SplashActivity splash = startSplash();

		assertFalse(new File(BeeeyeConstant.SITELISTPATH).exists());
		assertEquals(UpdateApkActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
