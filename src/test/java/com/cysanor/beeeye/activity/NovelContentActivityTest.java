/*
 * Runs optimized reading against a local JDK HttpServer that serves four kinds of chapter page. An
 * extraction rule file is written for that server's addresses, so titles come from the h1 and text
 * from div#content. Tests open NovelContentActivity with a url extra and read the current page
 * through its pagefactory. They turn pages by sending taps to the reading widget: a tap near the
 * left edge goes back, and one further right goes forward. The last test drives BookPageFactory on
 * its own to check line wrapping, page breaks and font-size changes.
 */
package com.cysanor.beeeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cysanor.beeeye.AppData;
import com.cysanor.beeeye.activity.component.BookPageFactory;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.cons.ChapterConstant;
import com.cysanor.beeeye.service.NetContentSnatcherServiceImpl;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.beeeye.util.FileUtil;
import com.cysanor.beeeye.util.StringUtil;
import com.cysanor.shugo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** Optimized reading, on two linked chapter pages served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NovelContentActivityTest {
	/**
	 * Serves the test pages. It is bound to a port chosen at start, so page addresses are only
	 * known after start().
	 */
	private HttpServer pages;
	/**
	 * Prefix of every page address, including the chosen port and ending in /novel/.
	 */
	private String base;

	@Before
	public void setUp() throws Exception {
		AppData.seed();
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/novel/", exchange -> {
			// The page name is the path after /novel/, so /novel/1.html gives 1.html.
			String name = exchange.getRequestURI().getPath().substring("/novel/".length());
			byte[] html = page(name).getBytes("utf-8");
			// meta.html names its charset only in the page itself
			exchange.getResponseHeaders().set("Content-Type", name.equals("meta.html") ? "text/html" : "text/html; charset=utf-8");
			// The length is the byte count of the UTF-8 body, not its character count, since each
			// Chinese character takes several bytes.
			exchange.sendResponseHeaders(200, html.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(html);
			}
		});
		pages.start();
		base = "http://127.0.0.1:" + pages.getAddress().getPort() + "/novel/";
		// The rule matches this server on any port. It takes the title from the first h1's own
		// text and the content from the first div#content. The file is written before any test
		// opens a page.
		FileUtil.saveFile("[{\"urlRegex\":\"http://127\\\\.0\\\\.0\\\\.1:\\\\d+/novel/.*\","
				+ "\"titleRule\":\"{path:'h1',sequence:0,usetextnode:false,textnodesequence:'-1',useowntext:true}\","
				+ "\"contentRule\":\"{path:'div#content',sequence:0,usetextnode:false,textnodesequence:'-1',useowntext:false}\"}]",
				BeeeyeConstant.NODEDESCRIPTIONFILEPATH + "extractcontentrule.dat", "utf-8");
	}

	@After
	public void tearDown() {
		pages.stop(0);
		AppData.clean();
	}

	/**
	 * 1.html holds thirty paragraphs, so it spans several pages, and it links forward to 2.html.
	 * 2.html is short, opens with two full-width space entities, breaks with an upper-case BR and
	 * links back. meta.html is plain. Any other name gets a page with no h1 and no content div.
	 */
	private static String page(String name) {
		StringBuilder body = new StringBuilder();
		if (name.equals("1.html")) {
			body.append("<h1>第一章 开端</h1><div id=\"content\">");
			for (int i = 1; i <= 30; i++) {
				body.append("开端第").append(i).append("段，少年离开了山村，走向远方的城。<br/>");
			}
			body.append("</div><a href=\"2.html\">下一页</a>");
		} else if (name.equals("2.html")) {
			body.append("<h1>第二章 远行</h1><div id=\"content\">&#12288;&#12288;远行的路很长。<BR/>他终于到了城里。</div>");
			body.append("<a href=\"1.html\">上一页</a>");
		} else if (name.equals("meta.html")) {
			body.append("<h1>第三章 归来</h1><div id=\"content\">他回到了山村。</div>");
		} else {
			body.append("<p>本章需要登录后阅读</p>");
		}
		// Every page declares utf-8 in a meta tag. Only meta.html lacks the charset in the
		// response header.
		return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>" + body + "</body></html>";
	}

	private NovelContentActivity open(String url) {
		return Robolectric.buildActivity(NovelContentActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	/**
	 * Sends a press at the given x and y 100, then a release 50 ms later at the same spot, which
	 * forms a single tap.
	 */
	private static void touch(View widget, float x) {
		long now = SystemClock.uptimeMillis();
		widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
	}

	private static String firstLine(NovelContentActivity reading) {
		// First line of the page the factory is showing now.
		return reading.pagefactory.getPageLines().get(0);
	}

	@Test
	public void chaptersAreReadPageByPageAndTurnIntoTheNextChapter() throws Exception {
		String first = base + "1.html";
		NovelContentActivity reading = open(first);
		assertTrue(firstLine(reading).startsWith("开端第1段"));

		// the chapter is cached encrypted, and reads back through the app's own reader
		String cached = FileUtil.readLocalFile(ChapterConstant.CHAPTERTMPPATH + StringUtil.randomurl(first) + ".tmp", "utf-8");
		assertFalse(cached.contains("开端"));
		assertEquals("第一章 开端", new NetContentSnatcherServiceImpl().getLocalHtmlData(first).get("chapter_title"));

		// The reading widget is the first child of the content layout.
		View widget = ((LinearLayout) reading.findViewById(R.id.ll_novel_content)).getChildAt(0);
		// On the first page, a back tap only shows a toast and the page does not change.
		touch(widget, 10);
		assertEquals("当前已经是第一页", ShadowToast.getTextOfLatestToast());
		assertTrue(firstLine(reading).startsWith("开端第1段"));
		touch(widget, 300);
		assertFalse(firstLine(reading).startsWith("开端第1段"));
		int turns = 1;
		// Forward taps repeat until the second chapter's text appears, at most 39 more. This shows
		// that turning past the last page of 1.html loads 2.html through its next link.
		while (!firstLine(reading).contains("远行") && turns++ < 40) {
			touch(widget, 300);
		}
		// The entity spaces survive as leading full-width spaces, and the upper-case BR still
		// splits the lines.
		assertEquals("　　远行的路很长。", firstLine(reading));
		assertEquals("他终于到了城里。", reading.pagefactory.getPageLines().get(1));
		touch(widget, 300);
		assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
		// a turn back from the chapter's first page returns to the end of the first chapter
		touch(widget, 10);
		List<String> lines = reading.pagefactory.getPageLines();
		// The last line is checked loosely, because where the thirtieth paragraph wraps depends on
		// the measured text width.
		assertTrue(lines.get(lines.size() - 1).contains("第30段") || lines.get(lines.size() - 1).contains("的城。"));
	}

	@Test
	public void fontSizePlusIsStoredAndRelaysTheText() {
		NovelContentActivity reading = open(base + "1.html");
		// Line count at the stored size, taken before the font is enlarged.
		int linesBefore = reading.pagefactory.getPageLines().size();
		reading.findViewById(R.id.btn_show_menu_bar).performClick();
		ShadowLooper.idleMainLooper();
		// The menu bar is a PopupWindow, found through the application's shadow.
		PopupWindow menuBar = shadowOf(reading.getApplication()).getLatestPopupWindow();
		menuBar.getContentView().findViewById(R.id.btn_fontsize_zoomin).performClick();
		menuBar.dismiss();
		ShadowLooper.idleMainLooper();
		// One zoom-in stores "36" for localhost. Larger text fits fewer lines on a page, yet the
		// reader stays on the page that starts with the first paragraph.
		assertEquals("36", new UserSettingReaderImpl().getContentFontSize("localhost"));
		assertTrue(reading.pagefactory.getPageLines().size() < linesBefore);
		assertTrue(firstLine(reading).startsWith("开端第1段"));
	}

	@Test
	public void aPageThatNamesItsCharsetInAMetaTagIsRead() {
		NovelContentActivity reading = open(base + "meta.html");
		// The text is read correctly even though the response header names no charset.
		assertEquals("他回到了山村。", firstLine(reading));
	}

	@Test
	public void aPageWithNoTextFallsBackToTheBrowser() {
		String url = base + "locked.html";
		NovelContentActivity reading = open(url);
		// With nothing to extract, the activity hands the same address back to the browser with
		// vipurl set to true.
		Intent browser = shadowOf(reading).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("initUrl"));
		assertTrue(browser.getBooleanExtra("vipurl", false));
	}

	@Test
	public void paginationFollowsLineBreaksWidthAndPageHeight() throws Exception {
		// 200 x 120 with 20px text: lines of at most 170px, three lines of 30px a page
		BookPageFactory factory = new BookPageFactory(200, 120, 20);
		String paragraph = "一二三四五六七八九十一二三四五六七八九十";
		// The content is given as UTF-8 bytes: a short line, an empty line, a twenty-character
		// paragraph, a line of only full-width spaces, and a final line.
		factory.setContent(("甲乙\n\n" + paragraph + "\n　　\n丙").getBytes("utf-8"));
		Paint paint = new Paint();
		paint.setTextSize(20);

		List<String> page = factory.getPageLines();
		assertEquals("甲乙", page.get(0));
		// The first page is the short line plus the first two wrapped pieces of the paragraph,
		// each shorter than the whole paragraph.
		assertTrue(page.size() == 3 && page.get(1).length() < paragraph.length());
		StringBuilder joined = new StringBuilder(page.get(1)).append(page.get(2));
		// Each line must fit within 170 px, as measured by a Paint at the same 20 px size.
		for (String line : page) {
			assertTrue(paint.measureText(line) <= 170);
		}
		assertFalse(factory.isfirstPage() && factory.islastPage());
		// Walks forward to the last page and gathers every line. The join then shows that no
		// character is lost or repeated at a page break.
		while (!factory.islastPage()) {
			assertTrue(factory.nextPage());
			page = factory.getPageLines();
			for (String line : page) {
				joined.append(line);
			}
		}
		// Once the first line is removed, only the paragraph and the final line remain. The empty
		// and space-only lines add nothing to the join.
		assertEquals(paragraph + "丙", joined.toString().replace("甲乙", ""));
		assertEquals("丙", page.get(page.size() - 1));
		// nextPage returns false on the last page.
		assertFalse(factory.nextPage());

		// a new size keeps the page that holds the current first character
		String before = factory.getPageLines().get(0);
		// After the change to 16 px, the page shown no longer holds the final line, but it still
		// contains the line that opened the page before the change.
		factory.resetFontSize(16);
		assertFalse(factory.getPageLines().contains("丙"));
		assertTrue(String.join("", factory.getPageLines()).contains(before));
	}
}
