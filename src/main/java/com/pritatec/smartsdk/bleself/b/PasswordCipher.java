package com.pritatec.smartsdk.bleself.b;

import com.mt.sdk.tools.MTTools;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the lock's login challenge: the challenge bytes of the 0x13 frame (its payload), padded
 * with zeros to whole 8-byte blocks, are DES/ECB encrypted with the lock password (its first 8
 * bytes, zero-padded) as key, and returned as upper-case hex.
 */
public class PasswordCipher {

	public String encrypt(byte[] frame, String password) throws Exception {
		// Frame layout: 0xAA, length, flag, command, payload, checksum; the length byte counts
		// everything after it, so the payload is length - 3 bytes from offset 4.
		int length = (frame[1] & 0xFF) - 3;
		byte[] challenge = Arrays.copyOf(Arrays.copyOfRange(frame, 4, 4 + length), (length + 7) / 8 * 8);
		byte[] key = Arrays.copyOf(password.getBytes(StandardCharsets.US_ASCII), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		return MTTools.convertBytearrayToString(cipher.doFinal(challenge));
	}
}
