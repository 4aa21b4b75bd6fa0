package com.cysanor.beeeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cysanor.beeeye.activity.HelpManualActivity;
import com.cysanor.beeeye.activity.SplashActivity;
import com.cysanor.shugo.R;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric the way the launcher does: SplashActivity, with the stub app
 * server from stubs/ answering for the app's server hosts (see the proxy setting in pom.xml).
 * It plays the host's part only: it creates each activity and service the app starts, taps
 * through the help manual a fresh install shows once, prints each screen it reaches and saves
 * the last one as target/last-screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		AppServer server = new AppServer(new File("stubs/appserver"));
		server.start(Integer.getInteger("appserver.port"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
			int quiet = 0;
			while (true) {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				Intent service;
				while ((service = shadowOf(app).getNextStartedService()) != null) {
					runService(service);
				}
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					quiet = 0;
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					screen = show(Robolectric.buildActivity(type, next).setup().get());
				} else if (screen instanceof HelpManualActivity && !screen.isFinishing()) {
					screen.findViewById(R.id.imgbtnHelper).performClick();
				} else if (quiet++ < 30) {
					// background work, such as the update check, may still post to the screen
					Thread.sleep(100);
				} else {
					break;
				}
			}
			savePng(screen, new File("target/last-screen.png"));
		} finally {
			server.stop();
		}
	}

	private static Activity show(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		return activity;
	}

	private static void runService(Intent intent) throws Exception {
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Service.class);
		System.out.println("service: " + type.getSimpleName());
		ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
		controller.startCommand(0, 1);
		long end = System.currentTimeMillis() + 30000;
		while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	private static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getPath());
	}
}
