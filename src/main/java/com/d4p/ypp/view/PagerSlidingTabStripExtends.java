/*
 * A horizontal row of equal-width tab titles tied to a ViewPager. setViewPager builds one TextView
 * per adapter page, and a click on a tab selects its page. Page changes call mark, which recolors
 * the titles and records the current page. dispatchDraw then draws the underline under that tab.
 */
package com.d4p.ypp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏：每页一个标题，当前页变色并加下划线，点击标签切换到该页。
 */
public class PagerSlidingTabStripExtends extends LinearLayout {

	private static final int MARKED = 0xFFFF516D;
	private static final int NORMAL = 0xFF666666;
	private final Paint paint = new Paint();
	/**
	 * Index of the underlined tab. mark writes it and dispatchDraw reads it.
	 */
	private int current;

	public PagerSlidingTabStripExtends(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(MARKED);
	}

	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		// The pager must already have its adapter. Tabs are built once from it and are not rebuilt
		// when its pages change.
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
		// The listener fires only on later changes, so the starting page is marked here.
		mark(pager.getCurrentItem());
	}

	private void mark(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? MARKED : NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// getChildAt gives null when there are no tabs, and then nothing is drawn.
		View tab = getChildAt(current);
		if (tab != null) {
			// A 3dp line at the bottom, for example 6 px at density 2.
			int line = (int) (3 * getResources().getDisplayMetrics().density);
			canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), paint);
		}
	}
}
