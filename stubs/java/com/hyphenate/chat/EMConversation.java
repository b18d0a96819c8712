package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Hyphenate IM SDK's EMConversation: the messages with one peer or in one group, kept in memory in the server's order. */
public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	/** The peer's user id, or the group id. */
	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** A copy, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** Keeps the server's order (msgId), whichever of a sent and a polled message is stored first. */
	synchronized void add(EMMessage message) {
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgId() > message.getMsgId()) {
			i--;
		}
		messages.add(i, message);
	}
}
