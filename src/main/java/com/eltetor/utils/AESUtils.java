package com.eltetor.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (AES/ECB/PKCS5Padding, 128-bit key) for the web pages' encrypt / decrypt bridge:
 * text is encrypted with getSecretKey() and decrypted with the same key.
 */
public class AESUtils {

    /**
     * ECB takes no IV, so init needs only the key. The web side must use the same transformation.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /** 16 characters = a 128-bit key. */
    private static final String SECRET_KEY = "webview-aes-key1";

    /** The key of the web view bridge. */
    public static String getSecretKey() {
        return SECRET_KEY;
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    /** @param key the key; an empty one means getSecretKey() */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A null or empty key falls back to the bridge key, so encrypting and decrypting with ""
        // match.
        if (key == null || key.length() == 0) {
            key = SECRET_KEY;
        }
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws InvalidKeyException.
        c.init(mode, new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES"));
        return c;
    }
}
