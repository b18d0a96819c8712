/*
 * Landscape form of the classic platform page, which sets landscape orientation before the base
 * page's setup and supplies a landscape adapter for the platform list.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic.land;

import com.d4p.ypp.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Requested before super.onCreate so the orientation is already set when the base setup
		// runs.
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> platPageList) {
		return new PlatformPageAdapterLand(this, platPageList);
	}

}
