/*
 * Robolectric tests that drive the app-update screen, the data-update screen and service, and the
 * message service against a local stub app server serving files from a scratch folder. Each test
 * starts from seeded app data and a fresh copy of the stub files, then edits those files through
 * serverData to change what the server answers. Background work is awaited by repeatedly idling
 * the main looper until a condition holds. Tests that stop the server restart it before they end,
 * so tearDown can stop it again.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanor.beeeye.activity.MessageListActivity;
import com.cysanor.beeeye.activity.SearchBookActivity;
import com.cysanor.beeeye.activity.UpdateApkActivity;
import com.cysanor.beeeye.activity.UpdateServerConfigActivity;
import com.cysanor.beeeye.activity.service.MessageService;
import com.cysanor.beeeye.activity.service.UpdateConfigService;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.dao.MessageDaoImpl;
import com.cysanor.beeeye.domain.DownLoadFileInfo;
import com.cysanor.beeeye.domain.OutPutMessage;
import com.cysanor.beeeye.init.CopyDirectory;
import com.cysanor.beeeye.service.CommunicationServiceImpl;
import com.cysanor.beeeye.service.ServerDataReaderImpl;
import com.cysanor.beeeye.service.UserMessageServiceImpl;
import com.cysanor.beeeye.util.FileUtil;
import com.cysanor.shugo.R;

import appserver.AppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The app update, the data update and messages, with the stub app server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	/**
	 * Scratch folder the stub server serves from. It is wiped and refilled from stubs/appserver
	 * before each test and deleted afterwards.
	 */
	private static final String DATA = "target/appserver-test";
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		AppData.seed();
		FileUtil.deleteFileRecursively(DATA);
		new CopyDirectory().copyDirectiory("stubs/appserver", DATA);
		server = new AppServer(new File(DATA));
		// The port comes from the appserver.port system property. The stalling server in the
		// message test binds to that same port.
		server.start(Integer.getInteger("appserver.port"));
	}

	@After
	public void tearDown() {
		// The server is stopped before the folder it serves from is deleted, and then the app data
		// is removed.
		server.stop();
		FileUtil.deleteFileRecursively(DATA);
		AppData.clean();
	}

	private static void serverData(String name, String text) {
		// Overwrites one served file as UTF-8, so the next request sees the new content without
		// restarting the server.
		FileUtil.saveFile(text, DATA + "/" + name, "utf-8");
	}

	private static void offerBuild(int versionCode) {
		// The tests pass 3, above the app's VERSION_CODE of 2, to have an update offered, and
		// VERSION_CODE itself to have none. The other keys feed the text of the update dialog.
		serverData("build.properties", "versioncode=" + versionCode
				+ "\nversion=1.2\ndate=2026-12-01\ndescription=修正了若干问题\n");
	}

	private static void runService(Class<? extends Service> type) throws Exception {
		// startCommand with flags 0 and start id 1 launches the work. The helper then waits until
		// the service stops itself, which marks the work as finished.
		final ServiceController<? extends Service> service = Robolectric.buildService(type).create().startCommand(0, 1);
		AppData.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** The update screen once the server's reply has come back to it. */
	private static UpdateApkActivity openUpdate(boolean endsThere) throws Exception {
		UpdateApkActivity update = Robolectric.buildActivity(UpdateApkActivity.class).setup().get();
		// When the screen should end on its own, this waits for it to finish; otherwise it waits
		// for the update dialog to appear.
		AppData.waitFor(() -> endsThere ? update.isFinishing() : ShadowAlertDialog.getLatestAlertDialog() != null);
		return update;
	}

	private static String next(android.app.Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call looks at the
		// following start. A null result means nothing was started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aNewerBuildIsOfferedAndNoGoesOnToTheDataUpdate() throws Exception {
		offerBuild(3);
		UpdateApkActivity update = openUpdate(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The size is the stub apk's length in kilobytes, formatted with #.00. For example, 2048
		// bytes gives 2.00, and 512 bytes gives .50 because the integer part is optional.
		assertTrue(message, message.contains("版本号:1.2") && message.contains("更新时间:2026/12/01/ 00:00:00")
				&& message.contains("文件大小:" + new DecimalFormat("#.00").format(new File(DATA, "shugo.apk").length() / 1024.0) + "K")
				&& message.contains("更新内容:修正了若干问题"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the button posted to the main thread, so the next activity has already
		// been started when it is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(UpdateServerConfigActivity.class.getName(), next(update));
	}

	@Test
	public void noNewerBuildOrNoServerGoesStraightOnToTheDataUpdate() throws Exception {
		// With the same version code no dialog appears and the screen finishes at once. The second
		// half repeats this with the server down.
		offerBuild(AppData.VERSION_CODE);
		UpdateApkActivity update = openUpdate(true);
		assertEquals(UpdateServerConfigActivity.class.getName(), next(update));

		server.stop();
		update = openUpdate(true);
		assertEquals(UpdateServerConfigActivity.class.getName(), next(update));
		// Restarted so the server is running again when tearDown stops it.
		server.start(Integer.getInteger("appserver.port"));
	}

	@Test
	public void yesDownloadsTheBuildButAnUnsignedOneIsNotInstalled() throws Exception {
		offerBuild(3);
		UpdateApkActivity update = openUpdate(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final File apk = new File(BeeeyeConstant.CLIENTAPKPATH, "shugo.apk");
		// Waits until the downloaded file is as long as the served one. The pause and the looper
		// run then let the finishing step happen before checking that no installer screen was
		// started.
		AppData.waitFor(() -> apk.length() == new File(DATA, "shugo.apk").length());
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadIsToldAndGoesOnToTheDataUpdate() throws Exception {
		offerBuild(3);
		UpdateApkActivity update = openUpdate(false);
		// Stopping the server after the dialog is shown makes the download itself fail, rather
		// than the version check.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppData.waitFor(() -> update.isFinishing());
		assertEquals("新版本下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(UpdateServerConfigActivity.class.getName(), next(update));
		server.start(Integer.getInteger("appserver.port"));
	}

	@Test
	public void theDataUpdateFetchesNewerFilesUnpacksTheHelpAndRecordsTheVersions() throws Exception {
		UpdateServerConfigActivity config = Robolectric.buildActivity(UpdateServerConfigActivity.class).setup().get();
		// The data screen starts the update service and moves on to the search home at once,
		// without waiting for the service to finish.
		assertEquals(UpdateConfigService.class.getName(), shadowOf(config).getNextStartedService().getComponent().getClassName());
		assertEquals(SearchBookActivity.class.getName(), next(config));

		String seededScript = FileUtil.readLocalFile(BeeeyeConstant.JSPATH + "/hjsm.js", "utf-8");
		runService(UpdateConfigService.class);
		// The served script differs from the seeded one, so the equality that follows proves the
		// service replaced the local copy.
		assertTrue(!seededScript.equals(FileUtil.readLocalFile(DATA + "/files/hjsm.js", "utf-8")));
		assertEquals(FileUtil.readLocalFile(DATA + "/files/hjsm.js", "utf-8"),
				FileUtil.readLocalFile(BeeeyeConstant.JSPATH + "/hjsm.js", "utf-8"));
		// Five hot novels, the help image unpacked from the served archive, and the recorded file
		// versions show that each kind of served file was handled.
		assertEquals(5, new ServerDataReaderImpl().readPlainHotnovelStaticFile().size());
		assertTrue(new File(BeeeyeConstant.HELPERPATH, "3.jpg").exists());
		assertTrue(new File(BeeeyeConstant.FILEVERSIONPATH).exists());

		// asked again with the recorded versions: only what the server has made newer since
		CommunicationServiceImpl communication = new CommunicationServiceImpl();
		// Right after an update the recorded versions match the server's, so nothing is listed as
		// needing an update.
		assertTrue(communication.checkNeedDownloadJsServerFile().get("needtoupdate").isEmpty());
		// a start with the server unreachable keeps the recorded versions
		server.stop();
		communication.downloadLatestJsServerFile();
		server.start(Integer.getInteger("appserver.port"));
		assertTrue(communication.checkNeedDownloadJsServerFile().get("needtoupdate").isEmpty());
		// Only hjsm.js is raised above its recorded version. The other two entries at 2 are not
		// newer, so the list holds just the script at version 3.
		serverData("files.properties", "jsfile_hjsm.js=3\nstaticfile_hotnovel.dat=2\nstaticfile_helperfile.zip=2\n");
		List<DownLoadFileInfo> newer = communication.checkNeedDownloadJsServerFile().get("needtoupdate");
		assertEquals("[jsfile_hjsm.js_3]", newer.toString());
	}

	@Test
	public void aMessageServerThatStallsIsGivenUp() throws Exception {
		server.stop();
		CountDownLatch release = new CountDownLatch(1);
		// A bare HttpServer on the same port sends status 200 with a chunked body. That body never
		// ends until the latch is released.
		HttpServer stalled = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("appserver.port")), 0);
		stalled.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		stalled.start();
		try {
			Future<OutPutMessage> answer = Executors.newSingleThreadExecutor()
					.submit(() -> new UserMessageServiceImpl().getLatestMessage("imei", 0, 20));
			assertNull(answer.get(20, TimeUnit.SECONDS));
		} finally {
			// The latch is released first so the stuck handler can return, then the stalling
			// server stops at once and the regular server gets its port back.
			release.countDown();
			stalled.stop(0);
			server.start(Integer.getInteger("appserver.port"));
		}
	}

	@Test
	public void messagesArriveUnreadAndOnlyNewerOnesComeNext() throws Exception {
		SearchBookActivity home = Robolectric.buildActivity(SearchBookActivity.class).setup().get();
		assertEquals(MessageService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		runService(MessageService.class);
		MessageDaoImpl dao = new MessageDaoImpl();
		// Both messages served by the stub arrive unread.
		assertEquals(Integer.valueOf(2), dao.getUnreadMessagesCount());

		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView messages = (ListView) list.findViewById(R.id.list_msg);
		assertEquals(2, messages.getAdapter().getCount());
		// Opening the first message shows its title in a dialog and marks it read, dropping the
		// unread count from 2 to 1.
		messages.performItemClick(null, 0, 2);
		TextView title = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.text_title);
		assertEquals("新热小说已更新", title.getText().toString());
		assertEquals(Integer.valueOf(1), dao.getUnreadMessagesCount());
		// Deleting the second row removes the one message that was still unread.
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, messages.getAdapter().getCount());

		// search home's count follows on resume
		home = Robolectric.buildActivity(SearchBookActivity.class).setup().get();
		// A newly created home screen shows 0, because the only message left has been read.
		assertEquals("0", ((Button) home.findViewById(R.id.message_button)).getText().toString());

		// Inserts message 3 before the closing bracket of the served list. This relies on the
		// served file ending its array with a newline followed by the bracket.
		serverData("messages.json", FileUtil.readLocalFile(DATA + "/messages.json", "utf-8").replace("\n]",
				",\n{\"id\": 3, \"status\": 1, \"title\": \"第三条\", \"body\": \"新的\", \"publishTime\": \"2026-12-15 09:00:00\"}\n]"));
		runService(MessageService.class);
		// Only message 3 is added: the deleted message is not brought back, the store holds 2
		// entries with the newest first, and just message 3 is unread.
		assertEquals(2, dao.findAll().size());
		assertEquals(3, dao.findAll().get(0).getId());
		assertEquals(Integer.valueOf(1), dao.getUnreadMessagesCount());

		// The clean button empties the list shown on screen.
		list.findViewById(R.id.clean_btn).performClick();
		assertEquals(0, messages.getAdapter().getCount());
	}
}
