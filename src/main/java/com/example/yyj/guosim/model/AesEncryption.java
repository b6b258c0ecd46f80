package com.example.yyj.guosim.model;

import android.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 锁的鉴权加密:锁给出16字节的随机 token,手机用该锁的钥匙(16进制文本,32位即128位 AES 密钥)
 * 以 AES/ECB/NoPadding 加密后写回。开锁(OpenLock,命令字节 0x01)和进入密码设置
 * (PasswordMananger.SetUpWrite,命令字节 0x02)都在16字节的密文前加一个命令字节写入 fff3。
 */
public class AesEncryption {

    private static final String TAG = "AesEncryption";

    /**
     * Encrypts data (a multiple of 16 bytes, the token is exactly 16) with the hex key. A key that
     * is not 32, 48 or 64 hex digits, or data of another length, gives an empty array: the frame
     * then carries no ciphertext and the lock refuses it.
     */
    public static byte[] encrypt(byte[] data, String key) {
        byte[] keyBytes = parseHexStringToBytes(key);
        if (data == null || keyBytes == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.i(TAG, "encrypt: 加密失败 " + e);
            return new byte[0];
        }
    }

    /**
     * "0aFF10" gives {0x0A, (byte) 0xFF, 0x10}; either case is read. Null, an odd length or a
     * non-hex digit gives null.
     */
    public static byte[] parseHexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
