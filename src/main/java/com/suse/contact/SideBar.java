/*
 * A vertical index of 27 labels, each drawn in a band of height / 27. onDraw centers every label
 * in its band and highlights the chosen one. onTouchEvent maps the touch y to a band, reports a
 * letter only when it changes, shows it in the optional TextView, and clears the highlight and
 * background on release or cancel.
 */
package com.suse.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 和 # 字母索引条：触摸到某个字母时回调监听器，并在 setTextView 给的 TextView 中显示该字母
 */
public class SideBar extends View {
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no letter is chosen. Resetting it on release lets the same letter be reported again
	 * on the next touch.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division. Example: height 810 gives 30 px per band. Leftover pixels at the
		// bottom stay empty.
		int singleHeight = getHeight() / letters.length;
		float density = getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		// Text is 80% of the band's height, but no larger than 14dp.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF516D") : Color.parseColor("#666666"));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits 80% of the way down its band.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 810 and y 405 give 405 / 810 × 27 = 13.5, cast to 13, which is "N". A y
		// at or past the bottom gives 27 or more, which the range check drops.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Grey tint for as long as a finger is down.
			setBackgroundColor(Color.parseColor("#22000000"));
			// A listener must be set before the first touch; it is called only when the band
			// changes.
			if (c != choose && c >= 0 && c < letters.length) {
				listener.onTouchingLetterChanged(letters[c]);
				// MovieCitySelectActivity 没有设置显示字母的 TextView
				if (textDialog != null) {
					textDialog.setText(letters[c]);
					textDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consumes every event, so moves and the release keep arriving here.
		return true;
	}
}
