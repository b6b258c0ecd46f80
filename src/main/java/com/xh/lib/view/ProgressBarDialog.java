/*
 * Dialog using the CustomDialog style that shows the dialog_progress_bar layout centred, with
 * nothing dimmed behind it.
 */
package com.xh.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xh.lib.R;

public class ProgressBarDialog extends Dialog {

    public ProgressBarDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_bar);
        // Runs after setContentView so the window attributes are adjusted once the content is in
        // place.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        lp.dimAmount=0.0f;
        window.setGravity(Gravity.CENTER);
        // The attributes must be set back on the window for the change to take effect.
        window.setAttributes(lp);
    }
}
