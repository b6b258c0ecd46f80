// Stand-in for the native ffmpeg GSM audio codec (com.code.ffmpeglib, not served here). Plain
// stand-in: the native library is not here, so nothing is decoded or encoded. gsmDecode fills the
// output with silence, gsmEncode leaves it as it is; both return 0 bytes produced.
package com.code.ffmpeglib;

import java.util.Arrays;

public class AudioCodec {
    public void open() {
    }

    public void close() {
    }

    public int gsmDecode(byte[] in, byte[] out, int frames) {
        Arrays.fill(out, (byte) 0);
        return 0;
    }

    public int gsmEncode(byte[] in, byte[] out, int frames) {
        return 0;
    }
}
