// Stands in for the PLDroid streaming SDK's AspectFrameLayout: the camera preview's frame. There is
// no preview here, so the show mode is not kept.
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

	public enum SHOW_MODE {
		REAL, FULL
	}

	public AspectFrameLayout(Context context) {
		super(context);
	}

	public AspectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowMode(SHOW_MODE mode) {
	}
}
