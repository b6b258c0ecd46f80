/*
 * A dialog pinned to the top of the screen with a black background, filling the whole screen and
 * showing one piece of permission explanation text. Both constructors run init right away, so
 * setExplainText can be called straight after construction and before show.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.neighbour.R;

/**
 * 权限引导页对话框
 */
public class PermissionExplainDialog extends Dialog {

    private TextView permissionText;

    public PermissionExplainDialog(Context context) {
        super(context, R.style.top_notify_dialog_style);
        init();
    }

    public PermissionExplainDialog(Context context, int theme){
        super(context,theme);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_permission_explain);
        // The window is configured after setContentView, and the text view is looked up in init,
        // so setExplainText relies on init having run.
        configureWindow();
        permissionText = (TextView) findViewById(R.id.tv_permission_explain);
    }

    public void setExplainText(String text){
        permissionText.setText(text);
    }

    private void configureWindow() {

        getWindow().setGravity(Gravity.TOP);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Fills the screen in both directions; the black drawable replaces the theme's window
        // background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


}
