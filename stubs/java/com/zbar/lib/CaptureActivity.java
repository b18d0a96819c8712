// Stands in for the ZBar scanner's CaptureActivity: there is no camera here, so it shows a
// placeholder scan frame and closes on back.
package com.zbar.lib;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF202020);
		TextView frame = new TextView(this);
		int pad = (int) (48 * getResources().getDisplayMetrics().density);
		frame.setPadding(pad, pad, pad, pad);
		frame.setGravity(Gravity.CENTER);
		frame.setTextColor(0xFFEEEEEE);
		frame.setText("将二维码放入框内\n（此设备无相机）");
		GradientDrawable border = new GradientDrawable();
		border.setStroke(pad / 16 + 1, 0xFF4CAF50);
		frame.setBackgroundDrawable(border);
		root.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}
}
