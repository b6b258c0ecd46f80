/*
 * Drives a verification-code label from CountDownTimer callbacks. While it ticks, the TextView is
 * made unclickable and shows the remaining whole seconds followed by a localized hint. On finish
 * it shows the given finish text and becomes clickable again.
 */
package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dornemex.neighbour.R;

public class CodeCountdownTimer extends CountDownTimer {
    private TextView textView;
    private Activity mActivity;
    private String finishText = "";

    public CodeCountdownTimer(long millisInFuture, long countDownInterval, TextView tv, Activity activity, String finishText) {
        super(millisInFuture, countDownInterval);
        textView = tv;
        mActivity = activity;
        this.finishText = finishText;
    }

    @Override
    public void onFinish() {
        textView.setText(finishText);
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division drops the fraction, e.g. 59500 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + mActivity.getString(R.string.get_code_time_count_hint));
    }
}
