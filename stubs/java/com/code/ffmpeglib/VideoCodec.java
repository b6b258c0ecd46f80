// Stand-in for the native ffmpeg video decoder (com.code.ffmpeglib, not served here). Plain
// stand-in: the native library is not here, so no stream is decoded and the callback never gets a
// frame.
package com.code.ffmpeglib;

import android.view.Surface;

public class VideoCodec {
    private VideoCodecCallback callback;

    public VideoCodec(Surface surface) {
    }

    public void setCallback(VideoCodecCallback callback) {
        this.callback = callback;
    }

    public int decodeStream(byte[] data, int length) {
        return 0;
    }

    public void release() {
        callback = null;
    }

    public interface VideoCodecCallback {
        void onRGBColors(byte[] rgb, int width, int height);

        void onRGBColorsH264(int[] argb, int width, int height);
    }
}
