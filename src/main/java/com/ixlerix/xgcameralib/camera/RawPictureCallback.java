/*
 * Raw-picture callback for android.hardware.Camera that only logs each call. It holds the
 * CameraInterface it was constructed with.
 */
package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;
import android.util.Log;

class RawPictureCallback implements Camera.PictureCallback {

    RawPictureCallback(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    public void onPictureTaken(byte[] rawData, Camera camera) {
        Log.i("", "myRawCallback:onPictureTaken...");
    }

    final CameraInterface cameraInterface;
}
