/*
 * Single-method listener; implementers receive cameraHasOpened with no arguments.
 */
package com.ixlerix.xgcameralib.camera;

public interface CamOpenOverCallback{
    public void cameraHasOpened();
}
