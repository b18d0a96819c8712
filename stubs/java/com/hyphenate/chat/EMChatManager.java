package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Hyphenate IM SDK's chat manager (EMClient.chatManager()). Conversations live in
 * memory, filled from im/messages by EMClient's poll and by sent messages; listeners are called on
 * the main thread. Command messages go only to the listeners, not into conversations.
 */
public class EMChatManager {
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Set<Long> knownIds = new HashSet<Long>();
	private long lastMsgId = 0;

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The conversation, or null if it has no messages yet. */
	public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
		return getConversation(id, type, false);
	}

	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		EMConversation c = conversations.get(id);
		if (c == null && createIfNotExists) {
			c = new EMConversation(id, type);
			conversations.put(id, c);
		}
		return c;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized void deleteConversation(String id, boolean deleteMessages) {
		conversations.remove(id);
	}

	/** Conversations are kept in memory from login on, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Sends a text through im/send on a worker thread; on success it is added to its conversation. The callback runs on the main thread. */
	public void sendTextMessage(final String text, final String to, final boolean group, final EMCallBack callBack) {
		final String from = EMClient.getInstance().getCurrentUser();
		new Thread("im-send") {
			@Override
			public void run() {
				int code = EMClient.ERROR_REFUSED;
				String error = "未登录";
				if (from != null) {
					try {
						JSONObject result = EMClient.post("im/send", "from", from, "to", to,
								"chatType", group ? "2" : "1", "type", "txt", "body", text);
						if (EMClient.isOk(result)) {
							store(new EMMessage(result.getJSONObject("msg")), from);
							EMClient.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess();
								}
							});
							return;
						}
						error = result.optString("message");
					} catch (Exception e) {
						code = EMClient.ERROR_NETWORK;
						error = e.toString();
					}
				}
				final int c = code;
				final String e = error;
				EMClient.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						callBack.onError(c, e);
					}
				});
			}
		}.start();
	}

	/** One poll of im/messages for user: stores the new messages and hands others' ones to the listeners. */
	void fetch(String user) throws IOException, JSONException {
		long after;
		synchronized (this) {
			after = lastMsgId;
		}
		JSONObject result = EMClient.post("im/messages", "user", user, "after", String.valueOf(after));
		if (!EMClient.isOk(result)) {
			throw new IOException(result.optString("message"));
		}
		JSONArray array = result.getJSONArray("messages");
		final List<EMMessage> received = new ArrayList<EMMessage>();
		final List<EMMessage> cmds = new ArrayList<EMMessage>();
		synchronized (this) {
			if (!user.equals(EMClient.getInstance().getCurrentUser()) || after != lastMsgId) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				EMMessage m = new EMMessage(array.getJSONObject(i));
				lastMsgId = Math.max(lastMsgId, m.getMsgId());
				if (store(m, user) && !user.equals(m.getFrom())) {
					(m.isCmd() ? cmds : received).add(m);
				}
			}
		}
		if (received.isEmpty() && cmds.isEmpty()) {
			return;
		}
		EMClient.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (EMMessageListener l : listeners) {
					if (!received.isEmpty()) {
						l.onMessageReceived(received);
					}
					if (!cmds.isEmpty()) {
						l.onCmdMessageReceived(cmds);
					}
				}
			}
		});
	}

	/** False if the message was already stored (a sent message also comes back from the poll). */
	private synchronized boolean store(EMMessage m, String user) {
		if (!knownIds.add(m.getMsgId())) {
			return false;
		}
		if (!m.isCmd()) {
			String id = m.isGroup() || !user.equals(m.getTo()) ? m.getTo() : m.getFrom();
			getConversation(id, m.isGroup() ? EMConversation.EMConversationType.GroupChat
					: EMConversation.EMConversationType.Chat, true).add(m);
		}
		return true;
	}

	synchronized void clear() {
		conversations.clear();
		knownIds.clear();
		lastMsgId = 0;
	}
}
