/*
 * Share facade that writes title, links, text and image into the params map of one
 * OnekeyShareThemeImpl, stores the callback there, and forwards show to it. Custom logos must be
 * added before show, because the platform page builds its grid from them at that time. The params
 * map and the callback are read only when a platform cell is tapped.
 */
package com.d4p.ypp.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：收集分享内容，show 时打开经典主题的平台列表（总是列出平台，静默、指定平台和SSO设置不保留）
 */
public class OnekeyShare {

	/**
	 * One instance per OnekeyShare; its params map is what Platform.ShareParams is built from when
	 * the user picks a platform.
	 */
	private final OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl();

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		impl.params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		impl.params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		impl.params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		impl.params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		impl.params.put("url", url);
	}

	public void setCallback(PlatformActionListener callback) {
		impl.callback = callback;
	}

	/** 在平台列表中加入自定义的一项 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		CustomerLogo cl = new CustomerLogo();
		cl.logo = logo;
		cl.label = label;
		cl.listener = listener;
		// Appended, so custom items appear after every platform, in the order they were added.
		impl.customerLogos.add(cl);
	}

	public void show(Context context) {
		impl.show(context);
	}
}
