/*
 * Fetches hot novels grouped by category from ServerDataReader once in onCreate and shows them in
 * an expandable list with every group opened. The anonymous adapter and the child-click listener
 * both index the catagories field by group and child position, so they resolve the same Hotnovel
 * for the same pair. Tapping a child opens that novel's URL in WebBrowserActivity. The list is not
 * refreshed after creation.
 */
package com.cysanor.beeeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.domain.Hotnovel;
import com.cysanor.beeeye.domain.HotnovelCatagory;
import com.cysanor.beeeye.service.ServerDataReader;
import com.cysanor.beeeye.service.ServerDataReaderImpl;
import com.cysanor.shugo.R;

import java.util.List;

/**
 * 新热小说：按分类列出，点击在浏览器中打开小说
 */
public class HotNovelsActivity extends MenuActivity {
	private List<HotnovelCatagory> catagories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_novels);

		ServerDataReader serverDataReader = new ServerDataReaderImpl();
		// A null result leaves an empty list because getGroupCount maps null to zero; child counts
		// come straight from each category's getHotnovels list.
		catagories = serverDataReader.getHotnovelsByCatagory();

		final LayoutInflater inflater = LayoutInflater.from(this);
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.hot_novels_list_view);
		listView.setAdapter(new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				return catagories != null ? catagories.size() : 0;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return catagories.get(groupPosition).getHotnovels().size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return catagories.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return catagories.get(groupPosition).getHotnovels().get(childPosition);
			}

			// Group and child ids are just positions, and hasStableIds reports false to match. A
			// child id is only unique within its group: for example, the first child of every
			// group has id 0.
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View view, ViewGroup parent) {
				if (view == null) {
					view = inflater.inflate(R.layout.hot_novels_catagory, null);
				}
				TextView name = (TextView) view.findViewById(R.id.content_001);
				name.setText(catagories.get(groupPosition).getCatagoryName());
				return view;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View view, ViewGroup parent) {
				if (view == null) {
					view = inflater.inflate(R.layout.hot_novels_catagory_item, null);
				}
				// Goes through getChild so the row and the click handler look up the novel the
				// same way.
				Hotnovel hotnovel = (Hotnovel) getChild(groupPosition, childPosition);
				((TextView) view.findViewById(R.id.child_text)).setText(hotnovel.getName());
				((TextView) view.findViewById(R.id.child_text2)).setText(hotnovel.getDescription());
				return view;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Hotnovel hotnovel = catagories.get(groupPosition).getHotnovels().get(childPosition);
				Intent intent = new Intent(HotNovelsActivity.this,
						WebBrowserActivity.class);
				intent.putExtra("initUrl", hotnovel.getUrl());
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
		// 默认展开所有分类
		for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
			listView.expandGroup(i);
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
