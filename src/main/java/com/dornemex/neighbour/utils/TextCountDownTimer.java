/*
 * On each tick, writes the whole seconds remaining into the given TextView; integer division
 * truncates, so 59,500 ms shows 59. When it finishes, it does nothing.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TextCountDownTimer extends CountDownTimer {

	private TextView countdownView;

	private Activity mActivity;

	public TextCountDownTimer(long millisInFuture, long countDownInterval,
			TextView textView,Activity activity) {
		super(millisInFuture, countDownInterval);
		this.countdownView = textView;
		this.mActivity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) { // 计时过程显示
		countdownView.setText(millisUntilFinished / 1000 + "");
	}

	@Override
	public void onFinish() {
	}
}
