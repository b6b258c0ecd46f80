// Stand-in for the native G.711 mu-law codec (com.codec.g711.acodec, not served here), written
// from the G.711 definition: mu-law between 16-bit little-endian PCM (two bytes a sample) and one
// byte a sample.
package com.codec.g711.acodec;

public class G711UCodec {
    /** The mu-law bias (33 on the 14-bit sample) on the 16-bit scale. */
    private static final int BIAS = 0x84;

    /** Encodes PCM (pcm.length / 2 samples) to as many mu-law bytes. */
    public byte[] fromPCM(byte[] pcm) {
        byte[] out = new byte[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = linearToUlaw((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        }
        return out;
    }

    /** Decodes mu-law bytes to twice as many PCM bytes. */
    public byte[] toPCM(byte[] ulaw) {
        byte[] out = new byte[ulaw.length * 2];
        for (int i = 0; i < ulaw.length; i++) {
            int s = ulawToLinear(ulaw[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    /**
     * Works on the 14-bit sample G.711 defines mu-law on (pcm >> 2): sign bit set for negative
     * values, 3-bit segment, 4-bit step, all bits inverted.
     */
    static byte linearToUlaw(short pcm) {
        int v = pcm >> 2;
        int sign = v < 0 ? 0x80 : 0x00;
        int mag = Math.min(v < 0 ? -v : v, 8158) + 33;   // biased magnitude, 33..8191
        int seg = 7;
        while (seg > 0 && (mag & (0x1000 >> (7 - seg))) == 0) {
            seg--;
        }
        int step = (mag >> (seg + 1)) & 0x0F;
        return (byte) ~(sign | (seg << 4) | step);
    }

    /** Reconstructs the middle of the quantisation interval, as a 16-bit sample. */
    static int ulawToLinear(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int seg = (u >> 4) & 0x07;
        int mag = ((((u & 0x0F) << 3) + BIAS) << seg) - BIAS;
        return (u & 0x80) != 0 ? -mag : mag;
    }
}
