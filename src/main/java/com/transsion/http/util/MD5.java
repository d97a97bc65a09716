package com.transsion.http.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The lower-case hex MD5 of the string's UTF-8 bytes; null for a null string.
     */
    public static String MD5Encode(String origin) {
        if (origin == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(origin.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
