/*
 * Holds the share content and picks the page layout. show reads the current orientation from the
 * context's resources and builds a landscape or portrait PlatformPage bound to this object. The
 * public params map, customerLogos list and callback are filled by OnekeyShare and read by the
 * page.
 */
package com.d4p.ypp.sharesdk.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import cn.sharesdk.framework.PlatformActionListener;

import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.land.PlatformPageLand;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享内容和设置，按屏幕方向打开经典主题的平台列表（横屏或竖屏）
 */
public class OnekeyShareThemeImpl {

	public final HashMap<String, Object> params = new HashMap<String, Object>();
	public final ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	public PlatformActionListener callback;

	public void show(Context context) {
		PlatformPage page;
		// Any orientation other than landscape, including undefined, gets the portrait page.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context);
	}
}
