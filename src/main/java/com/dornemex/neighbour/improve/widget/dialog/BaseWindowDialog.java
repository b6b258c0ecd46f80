/*
 * A Dialog base that removes the title bar, gives the window a transparent background drawable and
 * keeps the window's layout params for subclasses to read or change. Three constructors pass
 * through initView, while the alpha and gravity constructor repeats the same steps with the values
 * given to it. The set helpers rewrite the window's width, height, type or flags after
 * construction and apply them with setAttributes or setFlags.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornemex.neighbour.R;

public class BaseWindowDialog extends Dialog {

    protected Context mContext;
    /**
     * The window's own attribute object from getAttributes, exposed through getLayoutParams.
     */
    protected WindowManager.LayoutParams mLayoutParams;

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public BaseWindowDialog(Context context, int style) {
        super(context, style);
        initView(context);
    }

    public BaseWindowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public BaseWindowDialog(Context context) {
        super(context);
        initView(context);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        // A window feature has to be requested before any content is set, which is why this runs
        // inside the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_transparent);
        mContext = context;
        Window mWindow = getWindow();

        mLayoutParams = mWindow.getAttributes();

        // An alpha of 1 makes the window fully opaque.
        mLayoutParams.alpha = 1;
        mWindow.setAttributes(mLayoutParams);
        if (null != mLayoutParams) {
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.gravity = Gravity.CENTER;
        }

    }

    /**
     * alpha sets the window's opacity from 0 (transparent) to 1, and gravity places the window,
     * for example Gravity.BOTTOM.
     */
    public BaseWindowDialog(Context context, float alpha, int gravity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_transparent);
        mContext = context;
        Window mWindow = getWindow();
        mLayoutParams = mWindow.getAttributes();

        mLayoutParams.alpha = alpha;
        mWindow.setAttributes(mLayoutParams);
        if (null != mLayoutParams) {
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.gravity = gravity;
        }
    }

    public void setFullScreen() {
        // Below API 19 the call does nothing; the fullscreen flag is set only on 19 and above.
        if (Build.VERSION.SDK_INT < 19) {

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setMatchParent() {
        Window window = getWindow();
        View view = window.getDecorView();
        // Removing the decor view padding lets the content reach the window's edges.
        view.setPadding(0, 0, 0, 0);// 设置内容显示的内边距
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    public void setMatchWidthWrapHeight() {
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);// 设置内容显示的内边距
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }


    public void setWrapWidthMatchHeight() {
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);// 设置内容显示的内边距
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }


    public void setPhoneWindowType() {
        // TYPE_SYSTEM_ALERT needs the SYSTEM_ALERT_WINDOW permission and has to be set before the
        // dialog is shown.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
}
