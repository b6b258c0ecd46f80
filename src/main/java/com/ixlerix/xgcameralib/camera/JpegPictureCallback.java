/*
 * Handles JPEG bytes that android.hardware.Camera delivers after a capture. It decodes them into a
 * Bitmap and passes it to ImageUtil.getRotateBitmap with 90 degrees. It then restarts preview on
 * the object from CameraInterface._access$000 and sets a CameraInterface flag through _access$102.
 */
package com.ixlerix.xgcameralib.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.ixlerix.xgcameralib.util.ImageUtil;

class JpegPictureCallback implements Camera.PictureCallback {

    JpegPictureCallback(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i("", "myJpegCallback:onPictureTaken...");
        Bitmap b = null;
        // With null data nothing is decoded and stopPreview is skipped, but preview is still
        // restarted below.
        if (null != data) {
            b = BitmapFactory.decodeByteArray(data, 0, data.length);
            CameraInterface._access$000(cameraInterface).stopPreview();
            // The flag is false only between this stopPreview and the startPreview that follows.
            CameraInterface._access$102(cameraInterface, false);
        }

        // decodeByteArray returns null for bytes it cannot decode, so rotation is skipped then.
        if (null != b) {
            ImageUtil.getRotateBitmap(b, 90.0f);
        }
        // 拍照后重新开启预览
        CameraInterface._access$000(cameraInterface).startPreview();
        CameraInterface._access$102(cameraInterface, true);
    }
    final CameraInterface cameraInterface;

}
