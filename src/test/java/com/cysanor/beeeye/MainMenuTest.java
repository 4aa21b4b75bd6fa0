/*
 * Drives the main menu screen and the options menu shared by the other screens under Robolectric.
 * Each button is judged by the intent its click starts. Every test runs between AppData.seed() and
 * AppData.clean(), so the saved reading memory and the settings read through UserSettingReaderImpl
 * start from the same seeded state each time.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.cysanor.beeeye.activity.BeeEyeActivity;
import com.cysanor.beeeye.activity.FavoriteActivity;
import com.cysanor.beeeye.activity.HelpManualActivity;
import com.cysanor.beeeye.activity.HistoryActivity;
import com.cysanor.beeeye.activity.HotNovelsActivity;
import com.cysanor.beeeye.activity.NavingationActivity;
import com.cysanor.beeeye.activity.SearchBookActivity;
import com.cysanor.beeeye.activity.WebBrowserActivity;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The main menu and the options menu of every MenuActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		AppData.seed();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	/**
	 * Clicks the view and reports where the click led. An explicit intent gives its target class
	 * name, an implicit one gives its action string, and null means nothing was started.
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only what
	 * its own click started.
	 */
	private String clicked(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	@Test
	public void buttonsReachTheirScreens() {
		BeeEyeActivity menu = Robolectric.buildActivity(BeeEyeActivity.class).setup().get();
		assertEquals(FavoriteActivity.class.getName(), clicked(menu, R.id.collection_books));
		assertEquals(HistoryActivity.class.getName(), clicked(menu, R.id.history_of_reading));
		assertEquals(NavingationActivity.class.getName(), clicked(menu, R.id.novel_navigation));
		assertEquals(HotNovelsActivity.class.getName(), clicked(menu, R.id.hot_novels));
		assertEquals(SearchBookActivity.class.getName(), clicked(menu, R.id.search_novels));
		assertEquals(HelpManualActivity.class.getName(), clicked(menu, R.id.help_manual));
		// The settings button opens a system screen by action rather than by class, so the helper
		// returns the action string here.
		assertEquals("android.settings.WIRELESS_SETTINGS", clicked(menu, R.id.menu_setting));
		// continue reading does nothing until there is a reading memory
		assertNull(clicked(menu, R.id.continue_reading));
		// The memory for the localhost user is saved after the menu was already built, and the
		// same button now works, so the menu checks for a memory when the button is clicked.
		Memory memory = new Memory();
		memory.setTitle("第一章");
		memory.setUrl("http://wap.hjsm.tom.com/index.php?c=book&book_id=101");
		memory.setUserId("localhost");
		memory.setVisitTime("now");
		new UserSettingReaderImpl().saveMemory("localhost", memory);
		assertEquals(WebBrowserActivity.class.getName(), clicked(menu, R.id.continue_reading));
	}

	@Test
	public void exitCommandClosesTheMainMenu() {
		// The value "exit" under exit_command makes the main menu finish itself while it is being
		// created.
		Intent intent = new Intent().putExtra("exit_command", "exit");
		assertTrue(Robolectric.buildActivity(BeeEyeActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void optionsMenuGoesHomeSearchesAndExits() {
		FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// RoboMenu is an empty menu, so onCreateOptionsMenu is called by hand to fill in the three
		// items before their titles are checked.
		Menu menu = new RoboMenu(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals("主页", menu.findItem(R.id.menu_back_home).getTitle().toString());
		assertEquals("搜索", menu.findItem(R.id.menu_search).getTitle().toString());
		assertEquals("退出", menu.findItem(R.id.menu_exit).getTitle().toString());

		shadowOf(screen).clickMenuItem(R.id.menu_back_home);
		assertEquals(BeeEyeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.menu_search);
		assertEquals(SearchBookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A second screen is built before Exit is clicked, so the test can show that Exit also
		// finishes other open screens, not only the one whose menu was used.
		SearchBookActivity home = Robolectric.buildActivity(SearchBookActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.menu_exit);
		assertTrue(screen.isFinishing());
		assertTrue(home.isFinishing());
	}
}
