/*
 * Static helpers that show, toggle or hide the soft keyboard through InputMethodManager, plus a
 * hit test that reports whether a touch landed outside an EditText. Hiding needs only a window
 * token, so callers may pass an Activity, any View or the EditText itself. Showing first makes the
 * EditText focusable and focused, because the input method serves the focused view.
 */
package com.xh.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardTool {

    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null while the window has no decor view, and then nothing is
        // hidden; otherwise its token stands for the whole window, whichever view has focus.
        View currentFocus = activity.getWindow().peekDecorView();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        // Clearing focus first means the field no longer holds focus once the keyboard closes.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void clickBlankArea2HideSoftInput0() {
        Log.i("tips", "U should copy the following code.");
    }

    public static void clickBlankArea2HideSoftInput1() {
        Log.i("tips", "U should copy the following code.");
    }

    public static void showSoftInput(Context context, final EditText editText) {
        // Both focusable flags are set before requestFocus, since a view that is not focusable
        // cannot take focus, and showSoftInput acts on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public static void toggleSoftInput(Context context,final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED shows the keyboard when it is hidden and hides it when it is shown; the
            // editText only receives focus and is not passed to the manager.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its box in window coordinates;
     * the comparisons are strict, so an edge counts as outside. Example: an EditText at (100, 200)
     * sized 300 by 50 spans x 100–400 and y 200–250; a touch at (150, 220) gives false, one at
     * (50, 220) gives true.
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
