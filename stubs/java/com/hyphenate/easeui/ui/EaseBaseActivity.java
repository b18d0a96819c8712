package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

/** Stand-in for EaseUI's EaseBaseActivity: the base of the chat screens. */
public class EaseBaseActivity extends FragmentActivity {
}
