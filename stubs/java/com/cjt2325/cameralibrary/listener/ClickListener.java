/*
 * Stand-in for CameraView (com.cjt2325.cameralibrary), not served here: plain stand-in for a
 * camera device, with the members this app calls.
 */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
