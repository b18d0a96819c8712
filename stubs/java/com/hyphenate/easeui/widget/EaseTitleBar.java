/*
 * XML title and image attributes are ignored here; EaseUI's title bar applies them.
 */
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/** Stand-in for EaseUI's EaseTitleBar: back button (finishes the activity), title, right_layout with right_image. */
public class EaseTitleBar extends RelativeLayout {
	private TextView titleView;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		titleView = (TextView) findViewById(R.id.ease_title);
		findViewById(R.id.ease_left_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
