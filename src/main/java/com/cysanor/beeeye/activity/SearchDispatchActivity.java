/*
 * Shows a search keyword and a list of partner sites, both taken from the launching intent, and
 * opens the chosen site's search page in WebBrowserActivity. When a row is tapped, the current
 * text of the edit box is URL-encoded and appended to that site's search URL. The inner adapter
 * reads the shared siteList field, which onCreate fills before the adapter is attached. The back
 * and menu buttons call simulateKey, which injects real key events, and onResume and onPause
 * report the screen to the StatService analytics.
 */
package com.cysanor.beeeye.activity;

import android.app.Instrumentation;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.activity.service.MyActivityManager;
import com.cysanor.beeeye.activity.service.MyAdManager;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.shugo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchDispatchActivity extends MenuActivity {
	private String keyWord;

	private ArrayList<Partnersite> siteList;

	private EditText txtKeyWord;

	private ListView lsvSiteList;

	private Context context;

	private Button backBtn;

	private Button menuBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dispatch_activity);
		MyActivityManager.getInstance().addActivity(this);
		context = getApplicationContext();
		new MyAdManager(context, this);
		Intent intent = getIntent();
		if (intent != null) {
			keyWord = intent.getStringExtra("keyword");
			// Either extra may be absent, so keyWord and siteList can stay null; the adapter
			// treats a null list as empty.
			siteList = (ArrayList<Partnersite>) intent
					.getSerializableExtra("siteList");
		}
		txtKeyWord = (EditText) findViewById(R.id.txt_key_word);
		lsvSiteList = (ListView) findViewById(R.id.lsv_site_list);
		txtKeyWord.setText(keyWord);
		lsvSiteList.setAdapter(new SiteListAdapter());
		lsvSiteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter hands back the Partnersite at the tapped position, so the URL comes
				// from the data and not from the row's view.
				Partnersite si = (Partnersite) parent.getAdapter().getItem(position);
				if (si != null) {
					// A missing search URL becomes "" here, so later string calls cannot fail on
					// null, and the empty case falls through to the toast below.
					String searchUrl = si.getSearchUrl() == null ? "" : si.getSearchUrl();
					String text = "";
					// this site expects the keyword in GBK encoding
					if (searchUrl.startsWith("http://m.jjwxc.com/search")) {
						try {
							// If the GBK charset is unavailable, the exception is only printed and
							// text stays "", so the URL becomes the bare search prefix.
							text = URLEncoder.encode(txtKeyWord.getText().toString(), "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// The one-argument encode uses the platform default charset. For example,
						// a keyword "a b" becomes "a+b".
						text = URLEncoder.encode(txtKeyWord.getText()
								.toString());
					}
					// The keyword is simply appended, so the stored search URL must end where the
					// query value belongs, e.g. with "q=".
					String initUrl = searchUrl + text;
					if (searchUrl != null && !searchUrl.equals("")) {
						Intent intent = new Intent(SearchDispatchActivity.this,
								WebBrowserActivity.class);
						intent.putExtra("initUrl", initUrl);
						startActivity(intent);
					} else {
						Toast.makeText(SearchDispatchActivity.this,
								"无法打开搜索页!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SearchDispatchActivity.this, "无法打开搜索页!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				simulateKey(KeyEvent.KEYCODE_BACK);
			}

		});
		menuBtn = (Button) findViewById(R.id.menu_btn);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				simulateKey(KeyEvent.KEYCODE_MENU);
			}

		});
	}

	/**
	 * Builds one row per site showing only its name. Every call to getView inflates a new row
	 * rather than reusing the recycled view passed in.
	 */
	public class SiteListAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = LayoutInflater
				.from(SearchDispatchActivity.this);

		@Override
		public int getCount() {
			// Returning 0 for a null list keeps the ListView from ever calling getItem or
			// getItemId on it.
			return siteList != null ? siteList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return siteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return siteList.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View viewLayout = layoutInflater.inflate(
					R.layout.search_dispatch_list_item, null);
			TextView siteName = (TextView) viewLayout
					.findViewById(R.id.siteName);
			Partnersite si = (Partnersite) getItem(position);
			String name = si.getSiteName();
			siteName.setText(name);
			return viewLayout;
		}

	}

	/**
	 * Injects a key press as if from hardware. It runs on a new thread because synchronous key
	 * injection cannot be made from the main thread; any failure is only logged.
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
