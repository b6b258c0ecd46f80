/*
 * A loading dialog that back presses and outside taps cannot dismiss for its first five seconds.
 * After that, a delayed task makes it cancelable. Each start restarts the five-second timer and
 * each stop clears it, all through one Handler.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.content.Context;
import android.os.Handler;

import com.dornemex.neighbour.R;

/********************************
 ** 功    能：加载dialog
 *******************************/
public class LoadingDialog extends BaseWindowDialog{
    @FunctionalInterface
    public interface CancelListener {
        void onCancel();
    }
    private CancelListener cancelListener;

    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // This 5000 ms delay is counted from construction. onStart replaces it with a fresh one
        // when the dialog is shown.
        mHandler.postDelayed(this::enableCancel,5000);
    }

    private void enableCancel(){
        try{
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first keeps only one enable task pending, so showing the dialog again restarts
        // the full five seconds.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::enableCancel,5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the pending task keeps a hidden dialog from becoming cancelable later.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setCancelListener(CancelListener listener){
        this.cancelListener = listener;
    }

    /**
     * Field initializers run right after super(), so the handler exists before init uses it. It is
     * bound to the looper of the thread that constructs the dialog.
     */
    private final Handler mHandler = new Handler();
}
