/*
 * Encrypts strings with an RSA public key taken from one of two sources. The first source is a
 * modulus and exponent stored in preferences as hex. That path uses the provider's default "RSA"
 * transformation, maps the cipher bytes to a String through ISO-8859-1 and passes it to
 * EncodedValueCodec. The second source is a Base64 X.509 key string. That path uses OAEP with
 * SHA-256 for both the digest and MGF1 and returns Base64 without line breaks. hasPublicKeyConfig
 * tells whether the preference path can build a key.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;
import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaUtils {

    public static String encryptWithPublicKey(Context context,String text) throws Exception {
        // The key is rebuilt from preferences on every call. Missing or non-hex values make
        // BigInteger throw, so call hasPublicKeyConfig first.
        PublicKey publicKey = buildPublicKey(context);
        String encryptedString = encryptString(publicKey, text);
        encryptedString = EncodedValueCodec.encode(encryptedString);
        return encryptedString;
    }

    private static PublicKey buildPublicKey(Context context) throws Exception {
        String publicKeyM = PreferenceStore.getPublicKeyM(context);
        String publicKeyE = PreferenceStore.getPublicKeyE(context);
        // Each hex string becomes decimal text and is parsed again, which yields the same value;
        // for example hex "10001" becomes "65537".
        BigInteger modulus = new BigInteger(modulusToDecimal(publicKeyM));
        BigInteger exponent = new BigInteger(exponentToDecimal(publicKeyE));
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(rsaPublicKeySpec);
    }

    public static String encryptWithKeyString(String keyStr, String str) throws Exception {
        // ISO-8859-1 maps each char to one byte, so the ASCII Base64 text passes through
        // unchanged.
        byte[] bytes = keyStr.getBytes(StandardCharsets.ISO_8859_1);
        byte[] decodeKey = Base64.decode(bytes, Base64.NO_WRAP);
        Logger.d("公钥:" + new String(Base64.encode(decodeKey, Base64.NO_WRAP), StandardCharsets.ISO_8859_1));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams);
        // getBytes() here uses the platform default charset, unlike the ISO-8859-1 conversions
        // elsewhere in this class.
        byte[] encrypt = cipher.doFinal(str.getBytes());

        byte[] encryptBytes = Base64.encode(encrypt, Base64.NO_WRAP);
        String encryptStr = new String(encryptBytes, StandardCharsets.ISO_8859_1);
        Logger.d("加密:" + encryptStr);
        return encryptStr;
    }

    private static String modulusToDecimal(String modulusHexStr) {
        return new BigInteger(modulusHexStr, 16).toString();
    }

    private static String exponentToDecimal(String exponentHexStr) {
        return new BigInteger(exponentHexStr, 16).toString();
    }

    private static String encryptString(PublicKey key, String str) throws Exception {
        // ISO-8859-1 maps all 256 byte values one-to-one onto chars, so the cipher bytes survive
        // the trip into a String. The input text itself encodes without loss only if every char is
        // at most 255.
        byte[] enBytes = rsaEncrypt(key, str.getBytes("ISO-8859-1"));
        return new String(enBytes, "ISO-8859-1");
    }

    public static byte[] rsaEncrypt(PublicKey publicKey, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(bytes);
    }

    /**
     * Both stored parts must be present. isNull treats null, "", "null" and "{}" as missing.
     */
    public static boolean hasPublicKeyConfig(Context context){
        return  !StringChecker.isNull(PreferenceStore.getPublicKeyM(context))
                && !StringChecker.isNull(PreferenceStore.getPublicKeyE(context));
    }
}
