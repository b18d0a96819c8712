package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMOptions: settings the app makes; this stand-in neither acts on them nor keeps them. */
public class EMOptions {
	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setAutoLogin(boolean value) {
	}
}
