/*
 * Shutter callback for android.hardware.Camera that only logs when onShutter fires. It holds the
 * CameraInterface it was constructed with.
 */
package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;
import android.util.Log;

class ShutterCallbackImpl implements Camera.ShutterCallback {

    ShutterCallbackImpl(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    public void onShutter() {
        Log.i("", "myShutterCallback:onShutter...");
    }

    final CameraInterface cameraInterface;
}
