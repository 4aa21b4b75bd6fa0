/*
 * Shows the reading history stored for the fixed user id "localhost" in a list. Tapping a row
 * opens its URL in WebBrowserActivity, while the row's delete button and the clean-all dialog
 * change storage through UserSettingReader. After each change, reload re-reads the whole list from
 * storage and notifies the adapter, so historyList is replaced rather than edited in place. The
 * adapter reads historyList from the enclosing activity, so replacing that field is enough for the
 * next layout pass. Each resume and pause is reported to StatService.
 */
package com.cysanor.beeeye.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史，最近的在前。点击在浏览器中打开，行内按钮删除一条。
 */
public class HistoryActivity extends MenuActivity {
	private ListView historyListView;
	private HistoryAdapter historyAdapter;
	private List<History> historyList;
	private UserSettingReader userSettingReader;
	/**
	 * Every read, save and delete on this page passes this same id, so the list shown and the
	 * entries deleted refer to one stored history.
	 */
	private String userId = "localhost";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		userSettingReader = new UserSettingReaderImpl();
		// Loaded before the adapter is attached, so the first getCount already sees the stored
		// list; a null result gives an empty page because getCount maps null to zero.
		historyList = userSettingReader.getHistorys(userId, false);

		historyListView = (ListView) findViewById(R.id.history_list_view);
		historyAdapter = new HistoryAdapter(this);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes historyList directly; this lines up because getCount and
				// getView use the same list.
				History history = historyList.get(position);
				Intent intent = new Intent(HistoryActivity.this,
						WebBrowserActivity.class);
				// The address travels in the "initUrl" extra, the same key the hot-novel and
				// navigation pages use when they start WebBrowserActivity.
				intent.putExtra("initUrl", history.getUrl());
				startActivity(intent);
			}
		});

		// 后退按钮
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back and menu are sent as key codes through FavoriteActivity.simulateKey instead
				// of calling finish or openOptionsMenu here.
				FavoriteActivity.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});

		// 菜单按钮
		Button menuBtn = (Button) findViewById(R.id.menu_btn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavoriteActivity.simulateKey(KeyEvent.KEYCODE_MENU);
			}
		});

		Button cleanAllHistoryButton = (Button) findViewById(R.id.btn_clean_all_history);
		cleanAllHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HistoryActivity.this);
				builder.setMessage("您确定要删除所有历史记录吗？");
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing saves an empty list rather than deleting entries one by
								// one; reload then reads it back, so the view shows what storage
								// holds after the save.
								userSettingReader.saveHistorys(userId,
										new ArrayList<History>());
								reload();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * 从存储重新读取，列表与保存的内容一致
	 */
	private void reload() {
		historyList = userSettingReader.getHistorys(userId, false);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the activity's historyList field. Item ids are plain positions, so they shift
	 * after any delete.
	 */
	public class HistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public HistoryAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (historyList != null) ? historyList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.history_list_item, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.history_item);
			// String concatenation turns any title value, including null, into text before it
			// reaches setText.
			text.setText("" + historyList.get(position).getTitle());
			Button deleteButton = (Button) convertView
					.findViewById(R.id.btn_delete_history_item);
			// A recycled row gets a fresh listener each time it is bound, so the button deletes
			// the entry at the position the row now shows, not the one it was first inflated for.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("biz", "删除历史。。。");
					// The entry is handed to storage by value; reload then rebuilds historyList so
					// that later positions match the new list.
					userSettingReader.deleteHistory(userId, historyList.get(position));
					reload();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
