// Stand-in for the native G.711 codec (com.codec.g711, not served here), written from the G.711
// definition: A-law between 16-bit little-endian PCM (two bytes a sample) and one byte a sample.
package com.codec.g711;

public class CodecG711 {
    /**
     * Decodes len A-law bytes of in into 2 * len PCM bytes of out (as far as out holds). Returns
     * the number of PCM bytes written.
     */
    public int g711DecodeA(byte[] in, int len, byte[] out) {
        int n = Math.min(Math.min(len, in.length), out.length / 2);
        for (int i = 0; i < n; i++) {
            int s = alawToLinear(in[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return 2 * n;
    }

    /**
     * Encodes len PCM bytes of in (len / 2 samples) into A-law bytes of out (as far as out holds).
     * Returns the number of A-law bytes written.
     */
    public int g711EncodeA(byte[] in, int len, byte[] out) {
        int n = Math.min(Math.min(len, in.length) / 2, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = linearToAlaw((short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8)));
        }
        return n;
    }

    /** Sign bit set for positive values, 3-bit segment, 4-bit step, even bits inverted (0x55). */
    static byte linearToAlaw(short pcm) {
        int sign = pcm >= 0 ? 0x80 : 0x00;
        int mag = (pcm >= 0 ? pcm : ~pcm) >> 3;   // 12-bit magnitude, 0..4095
        int seg = 0;
        while (seg < 7 && mag >= (32 << seg)) {
            seg++;
        }
        int step = seg == 0 ? mag >> 1 : (mag >> seg) & 0x0F;
        return (byte) ((sign | (seg << 4) | step) ^ 0x55);
    }

    /** Reconstructs the middle of the quantisation interval. */
    static int alawToLinear(byte alaw) {
        int a = (alaw ^ 0x55) & 0xFF;
        int seg = (a >> 4) & 0x07;
        int step = a & 0x0F;
        int mag = seg == 0 ? (step << 1) + 1 : ((step << 1) + 33) << (seg - 1);
        mag <<= 3;
        return (a & 0x80) != 0 ? mag : -mag;
    }
}
