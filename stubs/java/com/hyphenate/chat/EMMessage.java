/*
 * Built from server JSON; msgId is a long here, but a String in the Hyphenate SDK.
 */
package com.hyphenate.chat;

import org.json.JSONObject;

/** Stand-in for the Hyphenate IM SDK's EMMessage: one message as the stub server stores it. */
public class EMMessage {
	private final long msgId;
	private final String from;
	private final String to;
	private final boolean group;
	private final EMMessageBody body;
	private final long time;

	EMMessage(JSONObject o) {
		msgId = o.optLong("msgId");
		from = o.optString("from");
		to = o.optString("to");
		group = "2".equals(o.optString("chatType"));
		String text = o.optString("body");
		body = "cmd".equals(o.optString("type")) ? new EMCmdMessageBody(text) : new EMTextMessageBody(text);
		time = o.optLong("time");
	}

	public long getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return time;
	}

	boolean isGroup() {
		return group;
	}

	boolean isCmd() {
		return body instanceof EMCmdMessageBody;
	}
}
