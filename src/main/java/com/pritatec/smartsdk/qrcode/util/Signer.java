package com.pritatec.smartsdk.qrcode.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an e-key's text so a door reader can read it back and trust it: the result is Base64
 * (no wrap) of the text's UTF-8 bytes followed by their 32-byte HMAC-SHA256 under KEY, the secret
 * the readers share. A reader decodes it, splits off the last 32 bytes and checks them with KEY.
 */
public final class Signer {
	/** The secret shared with the door readers. */
	static final String KEY = "pritatec-ekey-qrcode-sign-key-v2";

	private Signer() {
	}

	public static String sign(String text) {
		try {
			byte[] content = text.getBytes(StandardCharsets.UTF_8);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] signature = mac.doFinal(content);
			byte[] signed = new byte[content.length + signature.length];
			System.arraycopy(content, 0, signed, 0, content.length);
			System.arraycopy(signature, 0, signed, content.length, signature.length);
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
