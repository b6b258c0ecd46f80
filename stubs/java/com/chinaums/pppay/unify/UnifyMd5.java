// Stand-in for the China UMS pay plugin's UnifyMd5 (not served here): MD5 digest as lower-case hex.
package com.chinaums.pppay.unify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnifyMd5 {
    /** "abc" (UTF-8) gives "900150983cd24fb0d6963f7d28e17f72". */
    public static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
