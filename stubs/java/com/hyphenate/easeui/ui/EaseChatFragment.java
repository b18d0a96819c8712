/*
 * Every message is shown as plain text in a simple row, unlike the EaseUI fragment, which also
 * shows and sends images, voice and other message types.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.SPFUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EaseUI's EaseChatFragment: the messages of one conversation (arguments "userId" and
 * "chatType", 2 = group) with an input and a send button. In the live modes ("1" anchor, "2" viewer
 * in D4P/tagAnchorOrAudienceOrNormal) the title bar is hidden and layout_anchor_btn is shown
 * instead of the input; its 聊天 button brings the input back.
 */
public class EaseChatFragment extends Fragment {
	public View inputMenu;
	public View layout_anchor_btn;
	private String toChatUsername;
	private boolean group;
	private EditText editText;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
		group = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, 1) == EaseConstant.CHATTYPE_GROUP;
		inputMenu = view.findViewById(R.id.ease_input_menu);
		layout_anchor_btn = view.findViewById(R.id.layout_anchor_btn);
		editText = (EditText) view.findViewById(R.id.ease_edit_message);
		((ListView) view.findViewById(R.id.ease_message_list)).setAdapter(adapter);
		String mode = SPFUtil.getValue(getActivity(), "D4P", "tagAnchorOrAudienceOrNormal", "");
		if ("1".equals(mode) || "2".equals(mode)) {
			view.findViewById(R.id.title_bar).setVisibility(View.GONE);
			inputMenu.setVisibility(View.GONE);
			layout_anchor_btn.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.ease_btn_talk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_anchor_btn.setVisibility(View.GONE);
				inputMenu.setVisibility(View.VISIBLE);
				editText.requestFocus();
			}
		});
		view.findViewById(R.id.ease_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		EMClient.getInstance().chatManager().addMessageListener(listener);
		refresh();
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(listener);
		super.onDestroyView();
	}

	private void sendText() {
		String text = editText.getText().toString();
		if (text.trim().length() == 0) {
			return;
		}
		editText.setText("");
		EMClient.getInstance().chatManager().sendTextMessage(text, toChatUsername, group, new EMCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "发送失败：" + error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		if (getView() == null) {
			return;
		}
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		messages.clear();
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
	}

	/** Called from the activity's onBackPressed. */
	public void onBackPressed() {
		getActivity().finish();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
			}
			EMMessage m = messages.get(position);
			String from = m.getFrom().equals(EMClient.getInstance().getCurrentUser()) ? "我" : m.getFrom();
			((TextView) convertView.findViewById(R.id.ease_message_from)).setText(from);
			((TextView) convertView.findViewById(R.id.ease_message_text)).setText(((EMTextMessageBody) m.getBody()).getMessage());
			return convertView;
		}
	}
}
