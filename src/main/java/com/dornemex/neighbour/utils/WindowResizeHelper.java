/*
 * Keeps a view's layout height equal to the window's visible display height, so content shrinks
 * when the soft keyboard covers part of the window. attach builds a helper whose global-layout
 * listener measures the visible frame and, on any change, writes that height into the view's
 * LayoutParams and requests layout.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 当软键盘弹起来时调整视图的高度，防止布局被遮挡
 */
public class WindowResizeHelper {
    private View contentView;
    private int lastHeight;
    private ViewGroup.LayoutParams contentLayoutParams;

    public static void attach(Context context, View contentView) {
        WindowResizeHelper windowResizeHelper = new WindowResizeHelper(context, contentView);
    }

    private WindowResizeHelper(Context context, View view) {
        contentView = view;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustHeight(getVisibleHeight());
            }
        });
        // Captured once; adjustHeight mutates this same LayoutParams object on each change.
        contentLayoutParams = contentView.getLayoutParams();
    }

    private void adjustHeight(int newHeight) {
        // lastHeight starts at 0, so the first layout always applies; skipping equal heights stops
        // each requestLayout from triggering another global-layout pass that resizes again.
        if (newHeight != lastHeight) {
            contentLayoutParams.height = newHeight;
            contentView.requestLayout();
            lastHeight = newHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        int bottom = rect.bottom;
        // Example: a frame from top 72 to bottom 1200 gives 1128 px; with the keyboard raising the
        // bottom to 700 it gives 628.
        int visibleHeight = bottom - top;
        return visibleHeight;
    }
}
