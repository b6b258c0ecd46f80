/*
 * Tests of how a secret and a digest are encoded. EncodedValueCodec wraps a secret, and RsaUtils
 * encrypts the wrapped form with a Base64 public-key string. The test decrypts with RSA-OAEP using
 * SHA-256 and MGF1-SHA-256, expecting the wrapped form back, which MIME Base64 then decodes to the
 * original secret. Md5Util is checked against fixed digests.
 */
package com.dornemex.neighbour.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/** The encodings of values that the server decodes or checks. */
@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

    @Test
    public void encryptedSecretDecryptsWithTheServersKeyToItsBase64Form() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        // The secret is 77 UTF-8 bytes, because "ä" takes two. Its Base64 form is 104 characters,
        // longer than one 76-character MIME line.
        String secret = "Pässwort 123456 " + "x".repeat(60);

        String wrapped = EncodedValueCodec.encode(secret);
        String sent = RsaUtils.encryptWithKeyString(publicKey, wrapped);

        // The ciphertext must be a single line; on failure the message shows the string that was
        // sent.
        assertFalse(sent, sent.contains("\n"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate(), new OAEPParameterSpec(
                "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        String received = new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        assertEquals(wrapped, received);
        // The MIME decoder accepts the wrapped form even if it contains line breaks.
        assertEquals(secret, new String(Base64.getMimeDecoder().decode(received), StandardCharsets.UTF_8));
    }

    @Test
    public void md5IsLowercaseHexOfTheUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("3ae1ca11e94caab37a6f1326872b08c9", Md5Util.md5("邻里"));
        // An empty input yields null, not a digest.
        assertNull(Md5Util.md5(""));
    }
}
