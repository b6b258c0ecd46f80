package com.dornemex.neighbour.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.xh.lib.utils.KeyboardTool;

/**
 * The soft keyboard helpers of {@link KeyboardTool} (hideSoftInput(Activity) among them) under
 * the name the app's screens use, with the forms they call: by a view, or by the activity's
 * focused field.
 */
public class KeyboardUtils extends KeyboardTool {

    /**
     * Hides the keyboard of the window the view is attached to.
     */
    public static void hideKeyboard(View view) {
        hideKeyboard(view.getContext(), view);
    }

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Shows the keyboard for the activity's focused field. Nothing happens when no text field has
     * the focus.
     */
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            showSoftInput(activity, (EditText) focus);
        }
    }

    /**
     * Opens the keyboard for the comment field that has just taken the focus, as showKeyboard does.
     */
    public static void setNeedVerify(Activity activity) {
        showKeyboard(activity);
    }
}
