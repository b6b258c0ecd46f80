/*
 * Contract for a detector that consumes MotionEvents, reports active scaling, and forwards
 * gestures to an OnGestureListener.
 */
package com.xh.lib.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
