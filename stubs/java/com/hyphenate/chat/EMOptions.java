package com.hyphenate.chat;

/** Stand-in for the Hyphenate IM SDK's EMOptions: settings the app makes (the SDK's defaults until set); this stand-in keeps them but acts on neither. */
public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean autoLogin = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public boolean getAcceptInvitationAlways() {
		return acceptInvitationAlways;
	}

	public void setAutoLogin(boolean value) {
		autoLogin = value;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}
}
