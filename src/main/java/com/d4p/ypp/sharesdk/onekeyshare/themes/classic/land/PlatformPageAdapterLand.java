/*
 * Landscape variant of the grid adapter; it only sets the column count, so 13 cells fill rows of
 * 6, 6 and 1.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic.land;

import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 横屏：每行 6 格
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	protected int getColumns() {
		return 6;
	}
}
