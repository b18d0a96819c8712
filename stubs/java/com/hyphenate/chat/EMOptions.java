package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMOptions (settings the app makes; this stand-in does not act on them). */
public class EMOptions {
	boolean acceptInvitationAlways = true;
	boolean autoLogin = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setAutoLogin(boolean value) {
		autoLogin = value;
	}
}
