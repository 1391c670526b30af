/*
 * Hex MD5 of text encoded as UTF-8.
 */
package com.my.baseutils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of identifiers (Android ID, OAID) before they are sent: lower-case hex MD5, 32 chars.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here; "" still hashes to a 32-character
            // result.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives exactly two digits, keeping a leading zero, so the result is
                // always 32 chars. For b = -1, b >> 4 sign-extends to -1, & 0xf gives 15, and both
                // digits are 'f'; forDigit yields lower case.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this path is not expected; the checked exception
            // is wrapped so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** The hashed form the ad-event endpoints take (MD5, as {@link #md5}). */
    public static String hash(String text) {
        return md5(text);
    }
}
