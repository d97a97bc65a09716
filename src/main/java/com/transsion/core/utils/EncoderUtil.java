/*
 * Hashes a string's UTF-8 bytes and returns the digest as lower-case hex text.
 */
package com.transsion.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests a string to lower-case hex with a MessageDigest algorithm (MD5 unless named).
 */
public class EncoderUtil {

    public static String EncoderByAlgorithm(String str) {
        return EncoderByAlgorithm(str, "MD5");
    }

    public static String EncoderByAlgorithm(String str, String algorithm) {
        // A null input and an unknown algorithm both return an empty string rather than throw.
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. The & 0xf drops sign
                // extension, so byte 0xA5 gives "a5", and the 16 bytes of MD5 give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
