/*
 * Thin BaseWindowDialog subclass that passes the context and layout id straight to its parent.
 */
package com.dornemex.neighbour.improve.login.view;

import android.content.Context;

import com.dornemex.neighbour.improve.widget.dialog.BaseWindowDialog;

public class LoginDialog extends BaseWindowDialog {

    public LoginDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
}
