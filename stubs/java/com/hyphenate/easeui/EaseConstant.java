package com.hyphenate.easeui;

/** Stand-in for EaseUI's EaseConstant: the keys of the chat fragment's arguments. */
public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CHAT_TYPE = "chatType";
	public static final int CHATTYPE_GROUP = 2;
}
