// Stand-in for the native face-detection library org.yanzi.openCV (not served here). Plain
// stand-in: the native library is not here. Initialising returns handle 0 (the caller's "init
// failed" value), processing leaves the output zeroed (no face), setting an action returns -1
// (failure) and the pixel conversion converts nothing (-1).
package org.yanzi;

public class openCV {
    public int VFCInitFromModelDir(String modelDir, int width, int height, int dataFormat,
                                   int minFaceSize, Object reserved) {
        return 0;
    }

    public int VFCProcess(int handle, byte[] image, byte[] faceUnit) {
        return 0;
    }

    public int VFCSetFLDByTrackId(int handle, int actionType, int faceId) {
        return -1;
    }

    public int VFCARGBtoRGB(byte[] argb, byte[] rgb, int size) {
        return -1;
    }

    public int VFCRelease(int[] handles) {
        return 0;
    }
}
