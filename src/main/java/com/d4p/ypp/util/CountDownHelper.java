/*
 * Drives a CountDownTimer for a button. start disables the button and starts the timer, and each
 * tick shows the rounded number of seconds left. onFinish re-enables the button, restores
 * defaultText and calls the listener. setOnFinishListener must be called before the timer ends,
 * because onFinish calls the listener directly.
 */
package com.d4p.ypp.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 按钮倒计时：计时中按钮不可点并显示剩余“N秒”，结束后恢复原文字并回调 OnFinishListener。
 */
public class CountDownHelper {
	private TextView button;
	private CountDownTimer timer;
	private OnFinishListener listener;

	public interface OnFinishListener {
		void finish();
	}

	/**
	 * @param button      倒计时的按钮
	 * @param defaultText 倒计时结束后按钮的文字
	 * @param max         倒计时总秒数
	 * @param interval    每次减少的秒数
	 */
	public CountDownHelper(TextView button, String defaultText, int max, int interval) {
		this.button = button;
		// Seconds are converted to milliseconds; max 60 and interval 1 give a 60000 ms timer that
		// ticks every 1000 ms.
		timer = new CountDownTimer(max * 1000, interval * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 500 before dividing rounds to the nearest second, so 59980 ms shows "60秒"
				// instead of "59秒".
				button.setText((millisUntilFinished + 500) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultText);
				listener.finish();
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		button.setEnabled(false);
		timer.start();
	}
}
