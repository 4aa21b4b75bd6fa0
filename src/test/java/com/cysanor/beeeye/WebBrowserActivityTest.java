/*
 * Drives the in-app browser by calling its WebViewClient callbacks by hand, because Robolectric's
 * WebView loads no pages. It then checks what the browser stored and which URL was loaded last.
 * Page start and finish events record history and the reading memory for localhost and inject a
 * site script. The toolbar buttons become javascript: calls or plain loads, and a chapter address
 * is handed on to NovelContentActivity. ShadowWebView.getLastLoadedUrl is the main probe, so the
 * order of loads in each test matters.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cysanor.beeeye.activity.NovelContentActivity;
import com.cysanor.beeeye.activity.WebBrowserActivity;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The browser. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
	/**
	 * A book page on the first seeded site, used as the start page in both tests.
	 */
	private static final String PAGE = "http://wap.hjsm.tom.com/index.php?c=book&book_id=101";

	@Before
	public void setUp() throws Exception {
		AppData.seed();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	/**
	 * Opens the browser on the given address through the initUrl extra, the same key the other
	 * screens use to hand it a page.
	 */
	private WebBrowserActivity open(String url) {
		Intent intent = new Intent().putExtra("initUrl", url);
		return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
	}

	@Test
	public void aSitePageIsSavedToHistoryAndMemoryAndGetsItsSiteScript() {
		WebBrowserActivity browser = open(PAGE);
		WebView webView = (WebView) browser.findViewById(R.id.novelWebView);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// Both callbacks are sent. After the finish event, history and memory hold the page and
		// the last load is a javascript: script, which replaces the page as the last loaded URL.
		shadow.getWebViewClient().onPageStarted(webView, PAGE, null);
		shadow.getWebViewClient().onPageFinished(webView, PAGE);
		UserSettingReaderImpl reader = new UserSettingReaderImpl();
		List<History> historys = reader.getHistorys("localhost");
		assertEquals(1, historys.size());
		assertEquals(PAGE, historys.get(0).getUrl());
		assertEquals(PAGE, reader.getMemory("localhost").getUrl());
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadow.getLastLoadedUrl().contains("function hjsmNextPage()"));

		// a second page is added to the stored history
		String next = PAGE + "&page=2";
		shadow.getWebViewClient().onPageStarted(webView, next, null);
		shadow.getWebViewClient().onPageFinished(webView, next);
		// History is kept in visit order, so the second page is entry 1.
		assertEquals(next, reader.getHistorys("localhost").get(1).getUrl());

		// the buttons call the functions the site's event matcher names
		browser.findViewById(R.id.prev_page).performClick();
		assertEquals("javascript:hjsmPrevPage()", shadow.getLastLoadedUrl());

		// add favorite asks for the title, then stores the page (Robolectric's getUrl() is the
		// last loadUrl, injected scripts included, so the page is loaded again first)
		webView.loadUrl(next);
		// The favorite dialog is confirmed and the looper idled, so the favorite is stored before
		// it is read back.
		browser.findViewById(R.id.addFavorite_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(next, reader.getFavoritesByUserId("localhost").get(0).getUrl());

		// Back walks the page history, three pages back from a local file
		shadow.setCanGoBack(true);
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// With history available, one back press makes one goBack call and the key counts as
		// handled.
		assertEquals(1, shadow.getGoBackInvocations());
		webView.loadUrl("file:///mnt/sdcard/shugo/tmp/local.html");
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The count goes from 1 to 4: one call from the first press and three from the press made
		// on the local file.
		assertEquals(4, shadow.getGoBackInvocations());
	}

	@Test
	public void aChapterUrlOpensOptimizedReading() throws Exception {
		String chapter = "http://wap.hjsm.tom.com/index.php?c=book&a=chapter&id=7";
		WebBrowserActivity browser = open(PAGE);
		WebView webView = (WebView) browser.findViewById(R.id.novelWebView);
		// Only the start event is sent. For a chapter address, the browser starts
		// NovelContentActivity and passes the address under url rather than initUrl.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, chapter, null);
		Intent reading = shadowOf(browser).getNextStartedActivity();
		assertEquals(NovelContentActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals(chapter, reading.getStringExtra("url"));
		// the "正文加载中..." dialog goes after a second
		AppData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// back in the browser, the chapter that optimized reading cached gives the title and the
		// addresses the buttons use
		Map<String, String> cached = new HashMap<String, String>();
		cached.put("chapter_title", "第七章 山雨");
		cached.put("chapter_content", "正文");
		cached.put("pre_page", chapter + "&page=0");
		cached.put("next_page", chapter + "&page=2");
		cached.put("current_url", chapter);
		NetContentSnatcherServiceImpl snatcher = new NetContentSnatcherServiceImpl();
		// The chapter is written with the service's own saveAsHtmlFile and its template, so the
		// browser finds it in the same cache that optimized reading uses.
		snatcher.saveAsHtmlFile(cached, chapter, snatcher.getHtmlTemplate(chapter));
		// The finish event takes the history title from the cached chapter_title.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, chapter);
		UserSettingReaderImpl reader = new UserSettingReaderImpl();
		assertEquals("第七章 山雨", reader.getHistorys("localhost").get(0).getTitle());
		// Next and previous load the cached next_page and pre_page addresses directly, not
		// javascript: calls.
		browser.findViewById(R.id.next_page).performClick();
		assertEquals(chapter + "&page=2", shadowOf(webView).getLastLoadedUrl());
		browser.findViewById(R.id.prev_page).performClick();
		assertEquals(chapter + "&page=0", shadowOf(webView).getLastLoadedUrl());
		browser.findViewById(R.id.addFavorite_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The favorite is also stored under the cached chapter title.
		assertEquals("第七章 山雨", reader.getFavoritesByUserId("localhost").get(0).getTitle());
	}
}
