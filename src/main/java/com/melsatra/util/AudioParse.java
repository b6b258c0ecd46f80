/*
 * Byte-level helpers for raw audio: reading a whole file into memory, scaling little-endian 16-bit
 * PCM samples by an integer gain, converting between byte arrays and space-separated hex text, and
 * swapping byte sequences. The methods share no state, and amplifyPcmData is the one the recorder
 * and player run on every frame.
 */
package com.melsatra.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioParse {

    public static byte[] fileToBa(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        byte[] data = toByteArray(in);
        in.close();
        return data;
    }

    private static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void amplifyPcmData(byte[] rawData, int size, byte[] newData, int gain) {
        // Walks two-byte samples, so size must be even and no larger than either array; each
        // product is cast to short and keeps only its low 16 bits, e.g. 20000 times gain 2 is
        // 40000, stored as -25536.
        for (int i = 0; i < size; i += 2) {
            short h = getShort(rawData, i);
            short sh = (short) (h * gain);
            newData[i] = (byte) (sh & 0xff);
            newData[i + 1] = (byte) ((sh >> 8) & 0xff);
        }
    }

    private static short getShort(byte[] buffer, int offset) {
        // Little-endian: bytes 0x34, 0x12 give 0x1234, and the high byte's sign carries into the
        // result.
        int v = (buffer[offset] & 0xff) | (buffer[offset + 1] << 8);
        return (short) v;
    }

    public static String hex16ByteToHex16String(byte[] v) {
        String str = "";
        if (null != v) {
            for (int i = 0; i < v.length; i++) {
                // Each byte becomes two lowercase hex digits plus a space, so {0x0A, 0xFF} gives
                // "0a ff " with a trailing space; null gives an empty string.
                String tmp = Integer.toHexString(v[i] & (0xff)) + "";
                if (tmp.length() == 1) {
                    str += "0" + tmp + " ";
                } else {
                    str += tmp + " ";
                }
            }

        }
        return str;
    }

    public static byte[] hex16StringToHex16Byte(String series) {
        // Spaces are dropped and an odd digit count gets a leading zero, so "a bc" becomes "0abc"
        // and yields {0x0A, 0xBC}; a non-hex pair makes parseInt throw NumberFormatException.
        series = series.replace(" ", "");
        if ((series.length() % 2) != 0) {
            series = "0" + series;
        }
        byte[] serbuf = new byte[series.length() / 2];
        for (int i = 0; i < serbuf.length; i++) {
            serbuf[i] = (byte) Integer.parseInt(series.substring(i * 2, i * 2 + 2), 16);
        }
        return serbuf;
    }

    /**
     * Replaces occurrences of t in b with r.
     */
    public static byte[] replaceBytes(byte[] b, byte[] t, byte[] r) {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        boolean f = false;
        for (int i = 0; i < b.length; i++) {
            // Scanning resumes after each replacement, so matches never overlap: b={1,2,1,2,1},
            // t={1,2}, r={9} gives {9,9,1}; an empty t copies b unchanged.
            f = t.length > 0 && i + t.length <= b.length;
            for (int j = 0; f && j < t.length; j++) {
                if (b[i + j] != t[j]) {
                    f = false;
                }
            }
            if (f) {
                a.write(r, 0, r.length);
                i += t.length - 1;
            } else {
                a.write(b[i]);
            }
        }

        return a.toByteArray();

    }
}
