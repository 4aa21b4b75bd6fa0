/*
 * Robolectric tests for the favourites and history screens. Each test saves entries for the user
 * localhost through UserSettingReaderImpl and opens the screen. It then checks the listing,
 * opening a row, deleting one row, and clearing the rest after confirmation. A final check removes
 * the storage file behind an open screen, deletes a row and expects an empty list. App data is
 * seeded before every test and removed after it.
 */
package com.cysanor.beeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanor.beeeye.activity.FavoriteActivity;
import com.cysanor.beeeye.activity.HistoryActivity;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Favorites and reading history. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAndHistoryTest {
	private final UserSettingReaderImpl reader = new UserSettingReaderImpl();

	@Before
	public void setUp() throws Exception {
		AppData.seed();
	}

	@After
	public void tearDown() {
		AppData.clean();
	}

	private static String rowText(ListView list, int position, int textId) {
		// A new row view is built from the adapter on each call, so its text reflects the
		// adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	private static void clickRowButton(ListView list, int position, int buttonId) {
		list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
	}

	/** Opens row 0, deletes row 0, then clears the rest after confirming. */
	private static void openDeleteAndClear(Activity screen, int listId, int textId, int deleteId, int clearId,
			String firstUrl, String secondTitle) {
		ListView list = (ListView) screen.findViewById(listId);
		list.performItemClick(null, 0, 0);
		// Clicking row 0 must start the next screen with that row's address in the initUrl extra.
		assertEquals(firstUrl, shadowOf(screen).getNextStartedActivity().getStringExtra("initUrl"));

		clickRowButton(list, 0, deleteId);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(secondTitle, rowText(list, 0, textId));

		// Clearing asks for confirmation first. The positive button confirms, and the looper run
		// lets the list refresh before it is counted.
		screen.findViewById(clearId).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
	}

	/** A row deleted after its file has gone leaves an empty list. */
	private static void deleteWhenTheFileIsGone(Class<? extends Activity> type, int listId, int deleteId, String fileName) {
		Activity screen = Robolectric.buildActivity(type).setup().get();
		// USERPATH contains the placeholder _user_, which is replaced by the user id to reach that
		// user's folder. The file is removed after the screen has already loaded its rows.
		new File(BeeeyeConstant.USERPATH.replace("_user_", "localhost"), fileName).delete();
		ListView list = (ListView) screen.findViewById(listId);
		clickRowButton(list, 0, deleteId);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void favoritesOpenDeleteOneAndClearAll() {
		List<Favorite> favorites = new ArrayList<Favorite>();
		for (int i = 1; i <= 2; i++) {
			Favorite favorite = new Favorite();
			favorite.setTitle("收藏" + i);
			favorite.setUrl("http://wap.hjsm.tom.com/" + i);
			favorite.setUserId("localhost");
			favorite.setCollectTime("t" + i);
			favorites.add(favorite);
		}
		reader.saveFavorite("localhost", favorites);
		// Saving must not log a favourite's title under the user's tag.
		for (LogItem item : ShadowLog.getLogsForTag("localhost")) {
			assertFalse(item.msg, item.msg.contains("收藏1"));
		}

		FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.favorite_list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Rows keep the order in which the favourites were saved.
		assertEquals("收藏1", rowText(list, 0, R.id.favorite_item));
		openDeleteAndClear(screen, R.id.favorite_list_view, R.id.favorite_item, R.id.btn_delete_favorite_item,
				R.id.btn_clean_all_favorite, "http://wap.hjsm.tom.com/1", "收藏2");
		// Clearing on screen also empties the stored favourites.
		assertEquals(0, reader.getFavoritesByUserId("localhost").size());

		reader.saveFavorite("localhost", favorites);
		deleteWhenTheFileIsGone(FavoriteActivity.class, R.id.favorite_list_view, R.id.btn_delete_favorite_item, "favorite.dat");
	}

	@Test
	public void historyIsListedNewestFirstAndCanBeOpenedDeletedAndCleared() {
		List<History> historys = new ArrayList<History>();
		// Saved out of time order, so the screen's newest-first sort shows: 3000 must be row 0 and
		// 1000 row 2.
		long[] times = { 1000, 3000, 2000 };
		for (int i = 0; i < times.length; i++) {
			History history = new History();
			history.setId("h" + i);
			history.setTitle("历史" + times[i]);
			history.setUrl("http://wap.hjsm.tom.com/" + times[i]);
			history.setUserId("localhost");
			history.setVisitTime(times[i]);
			historys.add(history);
		}
		reader.saveHistorys("localhost", historys);

		HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.history_list_view);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("历史3000", rowText(list, 0, R.id.history_item));
		assertEquals("历史1000", rowText(list, 2, R.id.history_item));
		// Deleting the oldest row first leaves 3000 and 2000. After the helper deletes row 0, the
		// remaining title is therefore the one for 2000.
		clickRowButton(list, 2, R.id.btn_delete_history_item);
		openDeleteAndClear(screen, R.id.history_list_view, R.id.history_item, R.id.btn_delete_history_item,
				R.id.btn_clean_all_history, "http://wap.hjsm.tom.com/3000", "历史2000");
		assertEquals(0, reader.getHistorys("localhost").size());

		// Saved again so the check with the missing file has a row to delete.
		reader.saveHistorys("localhost", historys);
		deleteWhenTheFileIsGone(HistoryActivity.class, R.id.history_list_view, R.id.btn_delete_history_item, "history.dat");
	}
}
