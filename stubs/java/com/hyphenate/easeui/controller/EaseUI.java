package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

/** Stand-in for EaseUI's EaseUI singleton. */
public class EaseUI {
	private static EaseUI instance;

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/** Nothing to set up: EMClient reaches the IM server at HttpURl.API_HOST on its own. */
	public void init(Context context, EMOptions options) {
	}
}
