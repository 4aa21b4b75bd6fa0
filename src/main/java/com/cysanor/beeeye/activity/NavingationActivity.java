/*
 * Shows the partner sites returned by ServerDataReader.readPlainPartnersiteStaticFile, one site
 * name per row, read once in onCreate. Tapping a row opens that site's top URL in
 * WebBrowserActivity through the "initUrl" extra. The anonymous adapter and the click listener
 * both index siteList by position, so they agree as long as the field is not replaced. Resume and
 * pause are reported to StatService.
 */
package com.cysanor.beeeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.beeeye.service.ServerDataReader;
import com.cysanor.beeeye.service.ServerDataReaderImpl;
import com.cysanor.shugo.R;

import java.util.List;

/**
 * 小说导航：列出合作站点，点击在浏览器中打开站点的推荐页
 */
public class NavingationActivity extends MenuActivity {
	private List<Partnersite> siteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navingation);

		ServerDataReader serverDataReader = new ServerDataReaderImpl();
		// A null list gives an empty page because getCount maps null to zero; getView and the
		// click handler only receive positions below getCount.
		siteList = serverDataReader.readPlainPartnersiteStaticFile();

		ListView listView = (ListView) findViewById(R.id.navingation_list_view);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return siteList != null ? siteList.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return siteList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Positions double as item ids.
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					// Recycled rows are reused as they are, and only their text is reset below.
					view = LayoutInflater.from(NavingationActivity.this).inflate(
							R.layout.navingation_list_item, null);
				}
				TextView item = (TextView) view.findViewById(R.id.navingation_item);
				item.setText(siteList.get(position).getSiteName());
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NavingationActivity.this,
						WebBrowserActivity.class);
				intent.putExtra("initUrl", siteList.get(position).getTopUrl());
				startActivity(intent);
			}
		});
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
