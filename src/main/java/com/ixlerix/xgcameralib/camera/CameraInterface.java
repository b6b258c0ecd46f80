package com.ixlerix.xgcameralib.camera;

import android.hardware.Camera;

/**
 * The open camera and whether its preview runs. The picture callbacks of this package reach both
 * through the two static accessors.
 */
public class CameraInterface {

    private Camera mCamera;
    private boolean isPreviewing;

    /** The camera that cameraInterface holds. */
    static Camera _access$000(CameraInterface cameraInterface) {
        return cameraInterface.mCamera;
    }

    /** Records whether the preview runs; returns the value set. */
    static boolean _access$102(CameraInterface cameraInterface, boolean previewing) {
        cameraInterface.isPreviewing = previewing;
        return previewing;
    }
}
