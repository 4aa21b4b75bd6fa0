/*
 * Lists stored messages from MessageDao and marks unread ones with a "[未读] " prefix. Tapping a row
 * opens a dialog with the message and saves it back as read; the row button deletes one message
 * and the clean button deletes them all. Every change is followed by reload, which re-queries
 * findAll and notifies the adapter, so the list is rebuilt from storage rather than edited in
 * place.
 */
package com.cysanor.beeeye.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cysanor.beeeye.dao.MessageDao;
import com.cysanor.beeeye.dao.MessageDaoImpl;
import com.cysanor.beeeye.domain.TblMessageForJson;
import com.cysanor.shugo.R;

import java.util.List;

/**
 * 消息列表。点击显示消息内容并标为已读，行内按钮删除一条，清空按钮删除全部。
 */
public class MessageListActivity extends MenuActivity {
	private MessageDao messageDao;
	private List<TblMessageForJson> messages;
	private MessageAdapter messageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);

		messageDao = new MessageDaoImpl();
		// Loaded before the adapter is attached; a null result shows an empty list because
		// getCount maps null to zero.
		messages = messageDao.findAll();

		ListView listView = (ListView) findViewById(R.id.list_msg);
		messageAdapter = new MessageAdapter(this);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showMessage(messages.get(position));
			}
		});

		Button cleanButton = (Button) findViewById(R.id.clean_btn);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cleanAll empties storage first, so reload then reads back an empty list.
				messageDao.cleanAll();
				reload();
			}
		});
	}

	/**
	 * 显示一条消息并标为已读。接收时间为-1，保存时不改动上次接收时间。
	 */
	private void showMessage(TblMessageForJson msg) {
		View detail = LayoutInflater.from(this).inflate(R.layout.msg_detail, null);
		((TextView) detail.findViewById(R.id.text_title)).setText(msg.getTitle());
		((TextView) detail.findViewById(R.id.text_content)).setText(msg.getBody());
		// The dialog does not block, so the read flag is saved and the list reloaded at once; the
		// row loses its unread tag while the dialog is still open.
		new AlertDialog.Builder(this).setView(detail).setPositiveButton("确定", null).show();
		msg.setHasRead(true);
		messageDao.save(msg, -1);
		reload();
	}

	private void reload() {
		messages = messageDao.findAll();
		messageAdapter.notifyDataSetChanged();
	}

	public class MessageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MessageAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages != null ? messages.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the stored message ids, so unlike the position-based lists on other
			// pages, an id stays with its message after other rows are deleted.
			return messages.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.msg_list_item, null);
			}
			// Captured as final so the delete listener removes the message this row showed when it
			// was bound; rebinding a recycled row replaces the listener.
			final TblMessageForJson msg = messages.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.list_msg_item);
			// 未读消息前加标记
			title.setText((msg.isHasRead() ? "" : "[未读] ") + msg.getTitle());
			Button deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by stored id rather than by list position, then reloads so positions
					// match storage again.
					messageDao.deleteById(msg.getId());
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
