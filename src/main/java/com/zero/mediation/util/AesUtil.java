/*
 * Decrypts Base64 text with AES using the key string's bytes and turns &quot; back into quote
 * characters. Empty input or any failure yields an empty string.
 */
package com.zero.mediation.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(content)) return "";
        try {
            // The key length is the key string's byte count in the platform charset, and AES
            // accepts only 16, 24 or 32 bytes.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES/ECB/PKCS7PADDING");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptS = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(decryptS, "utf-8").replaceAll("&quot;", "\"");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
