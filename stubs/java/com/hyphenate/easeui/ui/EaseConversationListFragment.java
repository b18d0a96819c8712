/*
 * Rows show no unread counts or avatars, unlike the EaseUI conversation list.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for EaseUI's EaseConversationListFragment: a btn_friends_list row, then the single-chat
 * conversations (the callers open each one as a single chat), newest first, with the peer in
 * R.id.name, the last message and its time.
 */
public class EaseConversationListFragment extends Fragment {
	private EaseConversationListItemClickListener itemClickListener;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final ConversationAdapter adapter = new ConversationAdapter();

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation, View view);
	}

	private final EMMessageListener listener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> list) {
			refresh();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.ease_conversation_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onListItemClicked(conversations.get(position), row);
				}
			}
		});
		EMClient.getInstance().chatManager().addMessageListener(listener);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(listener);
		super.onDestroyView();
	}

	private void refresh() {
		conversations.clear();
		for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Group conversations are left out here, unlike the EaseUI list, which shows group
			// chats as well.
			if (c.getType() == EMConversation.EMConversationType.Chat && c.getLastMessage() != null) {
				conversations.add(c);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_conversation, parent, false);
			}
			EMConversation c = conversations.get(position);
			EMMessage last = c.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(c.getUserName());
			((TextView) convertView.findViewById(R.id.ease_last_message)).setText(((EMTextMessageBody) last.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.ease_time)).setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
			return convertView;
		}
	}
}
