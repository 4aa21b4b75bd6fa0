/*
 * Exercises search home and the site-search dispatch screen: the keyword box, the seeded site
 * grid, the last-reading panel, the two ways to quit, and the first-open jump to the help manual.
 * Searching hands the keyword to SearchDispatchActivity as the keyword extra. That screen builds
 * each site's search address from its own keyword box. This is why the second search in the first
 * test uses the edited text and not the extra.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanor.beeeye.activity.HelpManualActivity;
import com.cysanor.beeeye.activity.SearchBookActivity;
import com.cysanor.beeeye.activity.SearchDispatchActivity;
import com.cysanor.beeeye.activity.WebBrowserActivity;
import com.cysanor.beeeye.domain.InitData;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Search home and site search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest {

	@Before
	public void setUp() throws Exception {
		AppData.seed();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	/**
	 * Builds a fresh search home through its full lifecycle over the seeded data.
	 */
	private SearchBookActivity start() {
		return Robolectric.buildActivity(SearchBookActivity.class).setup().get();
	}

	@Test
	public void keywordGoesToSiteSearchWithTheSeededSitesAndAnEmptyOneIsRefused() {
		SearchBookActivity home = start();
		GridView sites = (GridView) home.findViewById(R.id.site_list);
		// Three sites are expected from the seeded site list.
		assertEquals(3, sites.getAdapter().getCount());

		// With an empty box, the search button shows a toast and starts nothing.
		home.findViewById(R.id.search_button).performClick();
		assertEquals("请输入小说名！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		((EditText) home.findViewById(R.id.search_text)).setText("青云志");
		home.findViewById(R.id.search_button).performClick();
		Intent dispatch = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		assertEquals("青云志", dispatch.getStringExtra("keyword"));

		// site search: each site's search url gets the url-encoded box text, GBK for jjwxc
		SearchDispatchActivity search = Robolectric.buildActivity(SearchDispatchActivity.class, dispatch).setup().get();
		ListView list = (ListView) search.findViewById(R.id.lsv_site_list);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is the first site. Its search address ends in the encoded form of the keyword that
		// arrived with the dispatch intent.
		list.performItemClick(null, 0, 1);
		assertEquals("http://wap.hjsm.tom.com/index.php?c=search&search_content=%E9%9D%92%E4%BA%91%E5%BF%97",
				shadowOf(search).getNextStartedActivity().getStringExtra("initUrl"));
		((EditText) search.findViewById(R.id.txt_key_word)).setText("诛仙");
		// The box is edited before row 1 is tapped, which shows that the address is built from the
		// current text at click time.
		list.performItemClick(null, 1, 2);
		assertEquals("http://m.jjwxc.com/search?kw=%D6%EF%CF%C9",
				shadowOf(search).getNextStartedActivity().getStringExtra("initUrl"));
	}

	@Test
	public void siteTapOpensTheSiteInTheBrowser() {
		SearchBookActivity home = start();
		GridView sites = (GridView) home.findViewById(R.id.site_list);
		// Position 2 in the grid is the third seeded site. Tapping it opens that site's home page
		// in the browser.
		sites.performItemClick(null, 2, 3);
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals("http://wap.qidian.cn/", browse.getStringExtra("initUrl"));
	}

	@Test
	public void lastReadingIsShownWithAContinueButton() {
		SearchBookActivity home = start();
		// With no stored memory, the continue button stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.continue_btn).getVisibility());

		Memory memory = new Memory();
		memory.setTitle("第一章 开端");
		memory.setUrl("http://wap.hjsm.tom.com/index.php?c=book&a=chapter&id=1");
		memory.setUserId("localhost");
		memory.setVisitTime("now");
		new UserSettingReaderImpl().saveMemory("localhost", memory);
		// The screen is rebuilt after the save. It now shows the memory's title and a visible
		// continue button that reopens the saved address.
		home = start();
		assertEquals("第一章 开端", ((TextView) home.findViewById(R.id.tv_novel_title)).getText().toString());
		Button continueButton = (Button) home.findViewById(R.id.continue_btn);
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		continueButton.performClick();
		assertEquals(memory.getUrl(), shadowOf(home).getNextStartedActivity().getStringExtra("initUrl"));
	}

	@Test
	public void backTwiceAndTheExitDialogCloseTheApp() {
		SearchBookActivity home = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a warning toast. The second press finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());

		home = start();
		home.findViewById(R.id.exit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled after the dialog is confirmed, so any work posted from the
		// button's handler runs before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void firstOpenOfANewVersionShowsTheHelpManualInstead() {
		// With the first-open flag set, search home starts the manual in its place and finishes
		// itself.
		InitData.setFirstOpenThisVersionApk(true);
		SearchBookActivity home = start();
		assertEquals(HelpManualActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
