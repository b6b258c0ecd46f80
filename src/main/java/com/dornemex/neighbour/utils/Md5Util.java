/*
 * Computes a lowercase 32-character hex MD5 of a string's UTF-8 bytes, and returns null for empty
 * input or on an exception. checkMd5 hashes the plain text and compares it with an expected digest
 * case-insensitively. It gives false when either argument is empty.
 */
package com.dornemex.neighbour.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * md5加密与校验
 */
public class Md5Util {

    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            messageDigest = null;
        }

        try {
            byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // The mask maps a signed byte to 0 to 255. Values under 16 get a leading zero
                // because toHexString drops it, so 0x0a becomes "0a" rather than "a".
                int aDigest = digest[i] & 0xff;
                if (aDigest < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(aDigest));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean checkMd5(String str, String strMd5) {
        boolean needCheck = !TextUtils.isEmpty(str) && !TextUtils.isEmpty(strMd5);
        if (needCheck) {
            String strLowerCase = md5(str);
            // equalsIgnoreCase lets an upper-case expected digest match the lowercase output of
            // md5.
            if (strLowerCase.equalsIgnoreCase(strMd5)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

}
