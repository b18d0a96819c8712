package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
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

	/** Hands the options to EMClient, as EaseUI does; EMClient reaches the IM server at HttpURl.API_HOST on its own. */
	public void init(Context context, EMOptions options) {
		EMClient.getInstance().init(context, options);
	}
}
