/*
 * Portrait form of the classic platform page, which sets portrait orientation before the base
 * page's setup and supplies a portrait adapter for the platform list.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic.port;

import com.d4p.ypp.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Requested before super.onCreate so the orientation is already set when the base setup
		// runs.
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> platPageList) {
		return new PlatformPageAdapterPort(this, platPageList);
	}

}
