/*
 * Portrait variant of the grid adapter; it only sets the column count, so 9 cells fill rows of 4,
 * 4 and 1.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic.port;

import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.d4p.ypp.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 竖屏：每行 4 格
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	protected int getColumns() {
		return 4;
	}
}
