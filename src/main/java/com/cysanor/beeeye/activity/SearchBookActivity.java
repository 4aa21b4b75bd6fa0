/*
 * Home screen of the reader. On the first run of a given version code it opens the help manual and
 * finishes; otherwise it wires a partner-site grid, search, unread-message count,
 * continue-reading, network-settings and exit controls. onCreate loads the site list once into
 * siteList, and SiteListAdapter and the search intent share that list. Tapping a site or
 * continue-reading opens WebBrowserActivity with an initUrl, while search passes the keyword and
 * the whole list to SearchDispatchActivity. The unread count is set in onCreate and refreshed in
 * onResume, and the back key must be pressed twice within latencyTime to exit.
 */
package com.cysanor.beeeye.activity;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MessageService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.activity.service.MyAdManager;
import com.cysanor.beeeye.dao.MessageDao;
import com.cysanor.beeeye.dao.MessageDaoImpl;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.beeeye.service.ServerDataReader;
import com.cysanor.beeeye.service.ServerDataReaderImpl;
import com.cysanor.beeeye.service.UserSettingReader;
import com.cysanor.beeeye.service.UserSettingReaderImpl;
import com.cysanor.shugo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小说页面
 */
public class SearchBookActivity extends MenuActivity {
	private static String searchUrl = "http://wap.hjsm.tom.com/index.php?c=search&search_content=";// 每家网站都有自己的搜索URL
	private Button searchButton, backBtn, menuBtn, hotNovelBtn, networkSetting,
			exitBtn, continueReading, messageButton;
	private EditText searchText;
	private Context context;
	private GridView siteListView;
	private long currentSelectedId = 3;
	private ServerDataReader serverDataReader;
	/**
	 * Declared as ArrayList because it goes into an intent extra, which resolves to the
	 * Serializable overload of putExtra.
	 */
	private ArrayList<Partnersite> siteList;
	/**
	 * Time of the last back press; starting at 0 means the first press always shows the hint
	 * instead of exiting.
	 */
	private long exitTime = 0;
	/**
	 * Window in milliseconds for the second back press.
	 */
	private int latencyTime = 2000;
	SiteListAdapter siteListAdapter;
	LayoutInflater siteListItemfactory;
	private TextView tvNovelTitle;
	private UserSettingReader userSettingReader;
	private MessageDao messageDao;
	private Memory memory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_book);

		context = this.getApplicationContext();

		// 初始化UserSettingReader
		userSettingReader = new UserSettingReaderImpl();

		// 初始化消息数据访问对象
		messageDao = new MessageDaoImpl();

		// 启动消息服务
		startService(new Intent(this, MessageService.class));

		// 显示帮助页面
		int versionCode = getVersionCode();
		// If getVersionCode fails it returns 0, and that value is what gets checked here.
		boolean isUserFirstRead = userSettingReader
				.isFirstReadThisVersionApk(versionCode);
		if (isUserFirstRead) {
			Intent intent = new Intent(this, HelpManualActivity.class);
			startActivity(intent);
			// In this branch none of the views below are wired, which is why updateMessageCount
			// checks for null.
			finish();
		} else {
			// 显示广告
			new MyAdManager(context, this);

			serverDataReader = new ServerDataReaderImpl();

			searchText = (EditText) findViewById(R.id.search_text);
			searchButton = (Button) findViewById(R.id.search_button);

			// 合作站点列表
			siteListView = (GridView) findViewById(R.id.site_list);
			// 获取合作站点信息
			try {
				// On failure siteList stays null; the adapter then reports 0 items and the search
				// intent carries null.
				siteList = getSiteList();
			} catch (Exception e1) {
				Log.d("biz", "网站列表失败...");
			}
			siteListAdapter = new SiteListAdapter();
			siteListView.setAdapter(siteListAdapter);

			siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItem returns the Partnersite at this position of siteList.
					Partnersite si = (Partnersite) parent.getAdapter().getItem(position);
					if (si != null) {
						String initUrl = si.getSiteUrl();
						// Sites with a null or empty URL are ignored without any message.
						if (initUrl != null && !initUrl.equals("")) {
							Intent intent = new Intent(SearchBookActivity.this,
									WebBrowserActivity.class);
							intent.putExtra("initUrl", initUrl);
							startActivity(intent);
						}
					}
				}
			});

			// 搜索按钮
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String keyword = searchText.getText().toString();
					// Only an exact empty string is rejected; a keyword made of spaces is still
					// sent.
					if (keyword != null && !keyword.equals("")) {
						Intent intent = new Intent(SearchBookActivity.this,
								SearchDispatchActivity.class);
						intent.putExtra("keyword", keyword);
						intent.putExtra("siteList", siteList);
						startActivity(intent);
					} else {
						// 关键词为空
						Toast.makeText(SearchBookActivity.this, "请输入小说名！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// 消息按钮，显示未读消息数目
			messageButton = (Button) findViewById(R.id.message_button);
			// The DAO returns an object whose toString becomes the button label.
			messageButton.setText(
					messageDao.getUnreadMessagesCount().toString());
			messageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("biz", "消息列表.");
					Intent intent = new Intent(SearchBookActivity.this,
							MessageListActivity.class);
					startActivity(intent);
				}
			});

			// 返回键
			backBtn = (Button) findViewById(R.id.back_btn);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.d("biz", "回退键.");
					// sendKeyDownUpSync injects the key into the app's focused window, so
					// onKeyDown handles it like a hardware press and this button follows the same
					// two-press exit rule.
					simulateKey(KeyEvent.KEYCODE_BACK);
				}
			});

			// 菜单键
			menuBtn = (Button) findViewById(R.id.menu_btn);
			menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("biz", "Menu page...");
					simulateKey(KeyEvent.KEYCODE_MENU);
				}
			});

			// 新热小说
			hotNovelBtn = (Button) findViewById(R.id.hot_novel_btn);
			hotNovelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("biz", "新热小说!");
					Intent intentHot = new Intent(SearchBookActivity.this,
							HotNovelsActivity.class);
					startActivity(intentHot);
				}

			});

			// 继续上次阅读
			tvNovelTitle = (TextView) findViewById(R.id.tv_novel_title);
			continueReading = (Button) findViewById(R.id.continue_btn);
			// Looked up under the same "localhost" key the reading settings use; null means no
			// history, which hides the button.
			memory = userSettingReader.getMemory("localhost");
			if (memory != null) {
				// 上次阅读的小说标题
				tvNovelTitle.setText(memory.getTitle());
				continueReading.setVisibility(View.VISIBLE);
				continueReading.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("biz", "继续上次阅读!");
						// Reads the field at click time rather than capturing the value from
						// setup.
						if (memory != null) {
							String initUrl = memory.getUrl();
							Intent intent = new Intent(SearchBookActivity.this,
									WebBrowserActivity.class);
							intent.putExtra("initUrl", initUrl);
							startActivity(intent);
						}
					}
				});
			} else {
				// 本机没有阅读历史，隐藏继续阅读功能
				tvNovelTitle.setText("您没有阅读过文章");
				continueReading.setVisibility(View.GONE);
			}

			// 网络设置
			networkSetting = (Button) findViewById(R.id.setting_btn);
			networkSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("biz", "网络设置!");

					// Opens the system wireless settings through an action string instead of a
					// class name.
					startActivity(
							new Intent("android.settings.WIRELESS_SETTINGS"));
				}
			});

			// 退出程序
			exitBtn = (Button) findViewById(R.id.exit_btn);
			exitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("biz", "退出!");

					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchBookActivity.this);
					builder.setMessage("您确定要退出书狗吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									MyActivityManager.getInstance().exit();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.show();

				}

			});
		}
	}

	/**
	 * Copies the reader's list element by element into a new ArrayList, so a null result becomes
	 * an empty list and the return value is never null; serverDataReader must be set before this
	 * is called.
	 */
	public ArrayList<Partnersite> getSiteList() {
		// 获取合作网站资料
		List<Partnersite> data = this.serverDataReader.readPlainPartnersiteStaticFile();
		ArrayList<Partnersite> results = new ArrayList<Partnersite>();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				results.add(data.get(i));
			}
		}
		return results;
	}

	/**
	 * Runs on a new thread because Instrumentation refuses sendKeyDownUpSync calls from the main
	 * thread; any exception is only logged.
	 */
	public static void simulateKey(final int KeyCode) {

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

	/**
	 * Returns the telephony device id, which needs phone-state permission at runtime.
	 */
	public String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	@Override
	public void MessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Pairs names with image resources by index, so imageResourceArray must be at least as long as
	 * menuNameArray.
	 */
	private class MenuAdapter extends BaseAdapter {
		private String[] menuNameArray;
		private int[] imageResourceArray;
		private Context context;
		private LayoutInflater layoutInflater;

		public MenuAdapter(String[] menuNameArray, int[] imageResourceArray,
				Context context) {
			this.menuNameArray = menuNameArray;
			this.imageResourceArray = imageResourceArray;
			this.context = context;
			this.layoutInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return menuNameArray.length;
		}

		public Object getItem(int position) {
			return menuNameArray[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView gets a new layout with a holder in its tag; a recycled view
			// reuses its holder and skips the findViewById lookups.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.menu_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(menuNameArray[position]);
			holder.imageView.setImageResource(imageResourceArray[position]);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
		}
	}

	// 网站导航数据适配器
	public class SiteListAdapter extends BaseAdapter {
		/**
		 * Fills the outer activity's inflater field, which getView relies on.
		 */
		public SiteListAdapter() {
			siteListItemfactory = LayoutInflater.from(SearchBookActivity.this);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a failed load shows an empty grid instead of
			// throwing.
			return SearchBookActivity.this.siteList != null
					? SearchBookActivity.this.siteList.size()
					: 0;
		}

		// 获取网站信息
		@Override
		public Object getItem(int position) {
			return SearchBookActivity.this.siteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the site's own id, not its position.
			return SearchBookActivity.this.siteList.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated for every call and the recycled view is ignored.
			View viewLayout = siteListItemfactory.inflate(R.layout.site_list_item,
					null);
			TextView siteName = (TextView) viewLayout
					.findViewById(R.id.siteName);
			Partnersite si = (Partnersite) getItem(position);
			String name = si.getSiteName();
			siteName.setText(name);
			return viewLayout;
		}
	}

	/**
	 * 获取版本号(内部识别号)
	 * 
	 * @return 当前应用的版本号
	 */
	private int getVersionCode() {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;

		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 更新消息数目
	 */
	private void updateMessageCount() {
		// Both may be null when onCreate took the help-manual branch.
		if (messageButton != null && messageDao != null) {
			messageButton.setText(
					messageDao.getUnreadMessagesCount().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 显示未读消息数目
		updateMessageCount();

		// 百度统计API
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 百度统计API
		StatService.onPause(this);
	}

	/**
	 * 返回键事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按两次返回键退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 与上次点击返回键的时间差
			if ((System.currentTimeMillis() - exitTime) > latencyTime) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Finishes this screen, then calls the inherited exitApp.
				finish();
				exitApp();
			}
			// Consuming the event stops the default back handling from closing the screen on the
			// first press.
			return true;
		}
		// Every other key and key action keeps the inherited behavior.
		return super.onKeyDown(keyCode, event);
	}
}
