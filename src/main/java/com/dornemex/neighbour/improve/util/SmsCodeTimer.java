/*
 * Drives a countdown on a send-code button. Each tick shows the remaining seconds; on finish the
 * text resets and both the button and the input are re-enabled. These callbacks need the views
 * passed to the four-argument constructor.
 */
package com.dornemex.neighbour.improve.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

/**
 * Desc   : 获取验证码的分时器
 */

public class SmsCodeTimer extends CountDownTimer {

    private Button   button;

    private EditText editText;

    public SmsCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public SmsCodeTimer(long millisInFuture, long countDownInterval, EditText editText, Button bt) {
        super(millisInFuture, countDownInterval);
        this.button = bt;
        this.editText = editText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59,999 ms shows "59 s".
        button.setText(millisUntilFinished / 1000 + " s");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setEnabled(true);
        editText.setEnabled(true);

    }

    /**
     * Stops the countdown and resets the text but, unlike onFinish, leaves the enabled state of
     * the button and input unchanged.
     */
    public void onCancel() {
        super.cancel();
        button.setText("获取验证码");
    }
}
