package com.eltetor.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (passwords are sent as their MD5).
 */
public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of the text. */
    public static String computeOnce(String text) {
        try {
            // The same text always gives the same hash, so the server compares hashes and never
            // sees the password itself.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Both nibbles are masked to 0..15, so negative bytes don't sign-extend. Example:
                // the byte 0xA3 (-93) becomes "a3", and 16 bytes become 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
