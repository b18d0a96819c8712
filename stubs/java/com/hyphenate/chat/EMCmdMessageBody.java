package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMCmdMessageBody: a command message carrying an action. */
public class EMCmdMessageBody extends EMMessageBody {
	private final String action;

	public EMCmdMessageBody(String action) {
		this.action = action;
	}

	public String action() {
		return action;
	}
}
