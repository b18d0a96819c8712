/*
 * Lays the cell list out as a grid of rows. createView walks the cells in order and starts a new
 * horizontal row every getColumns() cells, giving each cell equal weight so a row splits its width
 * evenly. Each cell is a TextView with an icon above its label: custom items use their bitmap or a
 * fallback square, and platforms use a plain square. A tap on any cell is forwarded to the owning
 * page's onCellClick together with the cell object.
 */
package com.d4p.ypp.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.d4p.ypp.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;

/**
 * 把平台和自定义项排成网格，每格一个图标和名称
 */
public abstract class PlatformPageAdapter {

	protected final PlatformPage page;
	protected final ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	/** 每行的格数 */
	protected abstract int getColumns();

	public View createView(Context context) {
		int columns = getColumns();
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < cells.size(); i++) {
			// A new row starts at each multiple of columns; with 4 columns, 7 cells give rows of 4
			// and 3.
			if (i % columns == 0) {
				row = new LinearLayout(context);
				// The weight sum equals columns even on a short last row, so its cells keep the
				// same width as the rows above; the 3 cells in that example fill three quarters of
				// the width.
				row.setWeightSum(columns);
				grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Zero width with weight 1 makes every cell take an equal share of the row.
			row.addView(newCell(context, cells.get(i)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return grid;
	}

	private TextView newCell(Context context, final Object cell) {
		float density = context.getResources().getDisplayMetrics().density;
		Drawable icon;
		String label;
		if (cell instanceof CustomerLogo) {
			CustomerLogo logo = (CustomerLogo) cell;
			label = logo.label;
			// A custom item without a bitmap gets a solid square instead.
			icon = logo.logo != null ? new BitmapDrawable(context.getResources(), logo.logo) : square(0xFFFF9800);
		} else {
			label = ((Platform) cell).getName();
			icon = square(0xFF3F88C5);
		}
		// A 48 dp icon; at density 3.0 that is 144 px.
		int size = (int) (48 * density);
		// setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon has
		// no size.
		icon.setBounds(0, 0, size, size);
		TextView tv = new TextView(context);
		tv.setText(label);
		tv.setTextSize(12);
		tv.setTextColor(0xFF333333);
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawables(null, icon, null, null);
		tv.setCompoundDrawablePadding((int) (6 * density));
		int pad = (int) (12 * density);
		tv.setPadding(0, pad, 0, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.onCellClick(cell, v);
			}
		});
		return tv;
	}

	private static Drawable square(int color) {
		GradientDrawable d = new GradientDrawable();
		// GradientDrawable defaults to a rectangle, so this becomes a filled square once square
		// bounds are set.
		d.setColor(color);
		return d;
	}
}
