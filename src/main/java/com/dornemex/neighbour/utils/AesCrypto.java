package com.dornemex.neighbour.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB without padding, as the fff0 door lock reads its open command: the data must be whole
 * 16-byte blocks and the key 16, 24 or 32 bytes long.
 */
public enum AesCrypto {
    ENCRYPT(Cipher.ENCRYPT_MODE);

    private final int mode;

    AesCrypto(int mode) {
        this.mode = mode;
    }

    /**
     * A key or data of the wrong length throws IllegalArgumentException.
     */
    public byte[] transform(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
