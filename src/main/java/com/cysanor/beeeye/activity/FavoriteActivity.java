/*
 * Lists the user's saved favorites and lets them be opened, deleted one at a time, or cleared all
 * at once. The favoriteList field is loaded from UserSettingReader in onCreate and is read by the
 * adapter, the item click listener and both delete handlers. After any change, the code reloads
 * the field from the reader and calls notifyDataSetChanged, so rows come from stored data rather
 * than from an edited copy. Opening a favorite starts WebBrowserActivity with its URL as initUrl.
 * The back and menu buttons send synthetic key presses, and a reusable popup offers view and
 * delete for one entry.
 */
package com.cysanor.beeeye.activity;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.activity.service.MyAdManager;
import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends MenuActivity {
	private ListView favoriteListView;
	private FavoriteAdapter favoriteAdapter;
	private List<Favorite> favoriteList;
	private UserSettingReader userSettingReader;
	private Button backBtn;
	private Button menuBtn;
	private PopupWindow popupWindow;
	/**
	 * Same fixed user key as the home screen, so favorites saved elsewhere under it are listed
	 * here.
	 */
	private String userId = "localhost";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorite);

		// Registers this activity with the shared activity manager. MyAdManager is built from the
		// application context and this activity, and the instance is not kept.
		MyActivityManager.getInstance().addActivity(this);
		context = getApplicationContext();
		new MyAdManager(context, this);

		userSettingReader = new UserSettingReaderImpl();

		// A null result is handled: the logging loop is skipped and the adapter reports zero rows.
		favoriteList = userSettingReader.getFavoritesByUserId(userId);
		if (favoriteList != null) {
			for (int i = 0; i < favoriteList.size(); i++) {
				Favorite favorite = favoriteList.get(i);
				Log.d("biz", "history " + favorite.getTitle() + "  "
						+ favorite.getUrl());
			}
		}

		favoriteListView = (ListView) findViewById(R.id.favorite_list_view);
		favoriteAdapter = new FavoriteAdapter(this);
		favoriteListView.setAdapter(favoriteAdapter);

		favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes favoriteList directly. This lines up with the rows because
				// getCount reports the size of that same list.
				Favorite favorite = favoriteList.get(position);
				if (favorite != null) {
					String initUrl = favorite.getUrl();

					Intent intent = new Intent(FavoriteActivity.this,
							WebBrowserActivity.class);
					intent.putExtra("initUrl", initUrl);
					FavoriteActivity.this.startActivity(intent);
				}
			}
		});

		// 后退按钮
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a real back key press, so the screen closes as if the hardware key were
				// pressed; simulateKey does this off the UI thread.
				simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});

		// 菜单按钮
		menuBtn = (Button) findViewById(R.id.menu_btn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simulateKey(KeyEvent.KEYCODE_MENU);
			}
		});

		Button cleanAllFavoriteButton = (Button) findViewById(R.id.btn_clean_all_favorite);
		cleanAllFavoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						FavoriteActivity.this);
				// Deletion happens only from the positive button; the negative button just
				// dismisses the dialog.
				builder.setMessage("您确定要删除所有收藏记录吗？");
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cleanAllFavorite();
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
	 * Every call reads the outer favoriteList, so replacing that field and then calling
	 * notifyDataSetChanged is enough to redraw the list.
	 */
	public class FavoriteAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public FavoriteAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, for example before any favorites have been saved.
			return (favoriteList != null) ? favoriteList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its child views in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.favorite_list_item,
						null);

				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.favorite_item);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.btn_delete_favorite_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Favorite favorite = favoriteList.get(position);
			if (favorite != null) {
				holder.text.setText("" + favorite.getTitle());
			} else {
				holder.text.setText("");
			}

			// The listener is replaced on every bind, so a recycled row's delete button always
			// targets the position the row currently shows.
			if (holder.deleteButton != null) {
				holder.deleteButton.setOnClickListener(new OnDeleteButtonClick(
						position));
			}

			return convertView;
		}

		/**
		 * Row-level delete handler. Inside the adapter this name refers to this nested class
		 * rather than the outer one, so a row delete never touches the popup.
		 */
		public class OnDeleteButtonClick implements View.OnClickListener {

			private int position;

			public OnDeleteButtonClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Log.d("biz", "删除收藏。。。");

				Favorite favorite = favoriteList.get(position);
				// Deletes through the reader and then reloads the whole list, which keeps
				// positions aligned with the stored order.
				userSettingReader.deleteFavorite(userId, favorite);

				favoriteList = userSettingReader.getFavoritesByUserId(userId);
				favoriteAdapter.notifyDataSetChanged();
			}
		}

		public class ViewHolder {
			TextView text;
			Button deleteButton;
		}
	}

	/**
	 * 显示弹出菜单
	 * 
	 * @param v
	 * @param favoriteIndex
	 *            :当前弹出菜单的收藏记录的索引
	 */
	private void showDropDownWindow(View v, int favoriteIndex) {
		Log.d("biz", "showDropDownWindow...");
		// The popup is built once at 200 by 250 pixels and reused. Later calls only show it again
		// and rebind its buttons to the new index.
		if (popupWindow == null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.favorite_item_opt_box,
					null);
			popupWindow = new PopupWindow(popupView, 200, 250);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The offset is half the screen width minus half the popup width. For example, a display
		// 480 pixels wide gives 240 - 100 = 140 as the x offset for showAsDropDown.
		int xPos = m.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;

		Log.i("coder", "xPos:" + xPos);

		popupWindow.showAsDropDown(v, xPos, 0);

		// 查看按钮
		Button viewButton = (Button) popupWindow.getContentView().findViewById(
				R.id.btn_open_item);

		// 删除按钮
		Button deleteButton = (Button) popupWindow.getContentView()
				.findViewById(R.id.btn_delete_item);

		// Inside the activity these names refer to the outer handler classes, which close the
		// popup after acting.
		viewButton.setOnClickListener(new OnViewButtonClick(favoriteIndex));
		deleteButton
				.setOnClickListener(new OnDeleteButtonClick(favoriteIndex));
	}

	public class OnDeleteButtonClick implements View.OnClickListener {

		private int position;

		public OnDeleteButtonClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Same delete-and-reload steps as the row handler, followed by dismissing the popup.
			Favorite favorite = favoriteList.get(position);
			userSettingReader.deleteFavorite(userId, favorite);

			favoriteList = userSettingReader.getFavoritesByUserId(userId);
			favoriteAdapter.notifyDataSetChanged();

			popupWindow.dismiss();
		}
	}

	public class OnViewButtonClick implements View.OnClickListener {

		private int position;

		public OnViewButtonClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Favorite favorite = favoriteList.get(position);
			if (favorite != null) {
				String initUrl = favorite.getUrl();

				Intent intent = new Intent(FavoriteActivity.this,
						WebBrowserActivity.class);
				intent.putExtra("initUrl", initUrl);
				FavoriteActivity.this.startActivity(intent);

				// The popup is dismissed only when the entry exists; a null entry leaves it open.
				popupWindow.dismiss();
			}

		}
	}

	public void cleanAllFavorite() {
		// Clearing saves an empty list over the stored favorites and then re-reads it, so the
		// adapter shows zero rows.
		List<Favorite> favorites = new ArrayList<Favorite>();
		userSettingReader.saveFavorite(userId, favorites);
		favoriteList = userSettingReader.getFavoritesByUserId(userId);
		favoriteAdapter.notifyDataSetChanged();
	}

	public static void simulateKey(final int KeyCode) {
		// Instrumentation's synchronous key injection cannot be called from the main thread, so
		// each call starts a new thread. Any failure is only logged.
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					Log.e("Exception when sendKeyDownUpSync", e.toString());
				}
			}

		}.start();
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
