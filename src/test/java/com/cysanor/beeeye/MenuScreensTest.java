/*
 * Covers the screens reached from the menu: site navigation, hot novels, the help manual, reading
 * settings and the two agreement pages. Each test builds one activity with Robolectric over the
 * seeded data and acts on its views. It then checks the next started intent, a value stored
 * through UserSettingReaderImpl, or the visibility of a view. The help manual test sets the
 * first-open flag in InitData before building the screen, so it follows the path taken on the
 * first open of this version.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanor.beeeye.activity.HelpManualActivity;
import com.cysanor.beeeye.activity.HotNovelsActivity;
import com.cysanor.beeeye.activity.NavingationActivity;
import com.cysanor.beeeye.activity.ReadingSettingActivity;
import com.cysanor.beeeye.activity.SearchBookActivity;
import com.cysanor.beeeye.activity.UserAgreementActivity;
import com.cysanor.beeeye.activity.WebBrowserActivity;
import com.cysanor.beeeye.domain.InitData;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Site navigation, hot novels, the help manual, reading settings and the agreements. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Before
	public void setUp() throws Exception {
		AppData.seed();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	@Test
	public void navigationOpensTheSitesRecommendedPage() {
		NavingationActivity screen = Robolectric.buildActivity(NavingationActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.navingation_list_view);
		// The seeded data gives three sites. Position 1 is the second one, and its page reaches
		// the browser under the initUrl extra.
		assertEquals(3, list.getAdapter().getCount());
		// A null row view is enough here, because the screen picks the site by position.
		list.performItemClick(null, 1, 1);
		Intent browse = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals("http://m.jjwxc.com/rank", browse.getStringExtra("initUrl"));
	}

	@Test
	public void hotNovelsAreGroupedByCategoryInCategoryOrder() {
		HotNovelsActivity screen = Robolectric.buildActivity(HotNovelsActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.hot_novels_list_view);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The seeded hot novels form two category groups. Group 0 is the first category, and child
		// 1 is its second novel.
		assertEquals(2, adapter.getGroupCount());
		TextView group = (TextView) adapter.getGroupView(0, true, null, list).findViewById(R.id.content_001);
		assertEquals("玄幻", group.getText().toString());
		assertEquals(2, adapter.getChildrenCount(0));
		View child = adapter.getChildView(0, 1, true, null, list);
		assertEquals("星河战纪", ((TextView) child.findViewById(R.id.child_text)).getText().toString());

		// flat positions: group 玄幻 at 0, its novels at 1 and 2
		list.performItemClick(child, 2, 1);
		// The started intent carries that novel's link as initUrl.
		assertEquals("http://wap.qidian.cn/book/303", shadowOf(screen).getNextStartedActivity().getStringExtra("initUrl"));
	}

	@Test
	public void helpManualWalksItsPagesThenMarksTheVersionReadAndReturnsToSearchHome() {
		// With the first-open flag set, the manual goes on to search home when it ends and records
		// the version as read.
		InitData.setFirstOpenThisVersionApk(true);
		HelpManualActivity help = Robolectric.buildActivity(HelpManualActivity.class).setup().get();
		View image = help.findViewById(R.id.imgbtnHelper);
		// Each tap on the image moves on one page. The first tap leaves the screen open, and with
		// the seeded images the second tap ends the manual.
		image.performClick();
		assertFalse(help.isFinishing());
		image.performClick();
		assertEquals("帮助手册播放完毕!", ShadowToast.getTextOfLatestToast());
		assertTrue(help.isFinishing());
		assertEquals(SearchBookActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// Once the manual has finished, the first-read flag for AppData.VERSION_CODE is cleared,
		// so later opens of this version skip the manual.
		assertFalse(new UserSettingReaderImpl().isFirstReadThisVersionApk(AppData.VERSION_CODE));
	}

	@Test
	public void readingSettingsSaveStoresTheChoicesAndCancelStoresNothing() {
		Intent intent = new Intent().putExtra("initUrl", "http://wap.hjsm.tom.com/");
		ReadingSettingActivity settings = Robolectric.buildActivity(ReadingSettingActivity.class, intent).setup().get();
		// Picking font size 3, colour 4 and background 2 and then saving stores "24", "#FF0000"
		// and "#CCCCCC" for localhost. The browser is then started again on the initUrl this
		// screen was given.
		settings.findViewById(R.id.btnFontSize3).performClick();
		settings.findViewById(R.id.btnFontColor4).performClick();
		settings.findViewById(R.id.btnBGColor2).performClick();
		settings.findViewById(R.id.btnSave).performClick();
		UserSettingReaderImpl reader = new UserSettingReaderImpl();
		assertEquals("24", reader.getContentFontSize("localhost"));
		assertEquals("#FF0000", reader.getContentFontColor("localhost"));
		assertEquals("#CCCCCC", reader.getContentBackGroundColor("localhost"));
		Intent browse = shadowOf(settings).getNextStartedActivity();
		assertEquals("http://wap.hjsm.tom.com/", browse.getStringExtra("initUrl"));

		// A fresh screen picks a different size and is then cancelled. The stored "24" must stay
		// unchanged, and no screen is started.
		settings = Robolectric.buildActivity(ReadingSettingActivity.class, intent).setup().get();
		settings.findViewById(R.id.btnFontSize1).performClick();
		settings.findViewById(R.id.btnCancel).performClick();
		assertEquals("24", reader.getContentFontSize("localhost"));
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void agreementsShowThePageThatForwardPicks() {
		// The forward extra chooses which agreement WebView is shown. For the privacy value, the
		// privacy view is visible and loads its bundled asset page, while the software-use view is
		// gone.
		Intent intent = new Intent().putExtra("forward", "ToUserPrivacyProtectionAgreement");
		UserAgreementActivity screen = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
		WebView software = (WebView) screen.findViewById(R.id.web_view_software_use_agreement);
		WebView privacy = (WebView) screen.findViewById(R.id.web_view_user_privacy_protection_agreement);
		assertEquals(View.VISIBLE, privacy.getVisibility());
		assertEquals(View.GONE, software.getVisibility());
		assertEquals("file:///android_asset/agreement/UserPrivacyProtectionAgreement.html",
				shadowOf(privacy).getLastLoadedUrl());

		// The software-use button swaps which of the two views is visible.
		screen.findViewById(R.id.btn_software_use_agreement).performClick();
		assertEquals(View.VISIBLE, software.getVisibility());
		assertEquals(View.GONE, privacy.getVisibility());
	}
}
