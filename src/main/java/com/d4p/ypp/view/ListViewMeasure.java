/*
 * Measures the list with an AT_MOST height limit that is very large, so it takes the full height
 * of every row instead of scrolling inside a parent ScrollView.
 */
package com.d4p.ypp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：量出全部行的高度。
 */
public class ListViewMeasure extends ListView {

	public ListViewMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size inside MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
