/*
 * Builds and shows a dialog anchored at the bottom of the screen, with a grid of every platform
 * ShareSDK reports, then the custom items, and a cancel row below. show stores the context and
 * calls onCreate, which gets the grid view from the subclass's newAdapter. The adapter calls
 * onCellClick when a cell is tapped. onCellClick closes the dialog, then either runs a custom
 * item's listener or shares impl.params to the chosen platform with impl.callback. The dialog
 * field is assigned in onCreate, so cancel and onCellClick work only after show.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.d4p.ypp.sharesdk.onekeyshare.CustomerLogo;
import com.d4p.ypp.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 经典主题的平台列表：底部弹出，列出分享平台和自定义项，点一项即关闭并执行
 */
public abstract class PlatformPage {

	protected final OnekeyShareThemeImpl impl;
	protected Context context;
	/**
	 * Assigned in onCreate and used by the cancel row and onCellClick to close the sheet.
	 */
	private Dialog dialog;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		this.context = context;
		// The context is stored before onCreate because every view built there uses it.
		onCreate();
	}

	public void onCreate() {
		ArrayList<Object> cells = new ArrayList<Object>();
		// Platforms first, then custom items; the grid keeps this order.
		Collections.addAll(cells, ShareSDK.getPlatformList());
		cells.addAll(impl.customerLogos);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFFF2F2F2);
		panel.addView(newAdapter(cells).createView(context));

		// 12 dp converted to pixels; at density 2.0 the padding is 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextSize(16);
		cancel.setTextColor(0xFF333333);
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(pad, pad, pad, pad);
		cancel.setBackgroundColor(0xFFFFFFFF);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context);
		// Requested before setContentView, since Android only accepts window features before
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
		// Bottom gravity plus full width makes the panel show as a bottom sheet.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	protected void requestPortraitOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void requestOrientation(int orientation) {
		// A context that is not an Activity cannot change the orientation, so the request is
		// skipped.
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(orientation);
		}
	}

	/**
	 * Subclasses choose the grid adapter, and so its column count; onCreate passes the combined
	 * list of cells.
	 */
	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> platPageList);

	/** 点了一项：关闭列表，自定义项执行它的监听，平台项分享到该平台 */
	void onCellClick(Object cell, View v) {
		// Dismissed first, so the sheet is gone before a listener opens other UI or the share
		// starts.
		dialog.dismiss();
		// Cells are either CustomerLogo or Platform, the only two kinds onCreate puts in the list.
		if (cell instanceof CustomerLogo) {
			CustomerLogo logo = (CustomerLogo) cell;
			// A custom item with no listener just closes the sheet.
			if (logo.listener != null) {
				logo.listener.onClick(v);
			}
		} else {
			((Platform) cell).share(new Platform.ShareParams(impl.params), impl.callback);
		}
	}
}
