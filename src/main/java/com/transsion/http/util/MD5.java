package com.transsion.http.util;

import com.transsion.core.utils.EncoderUtil;

public class MD5 {

    /**
     * The lower-case hex MD5 of the string's UTF-8 bytes; null for a null string.
     */
    public static String MD5Encode(String origin) {
        // A null string returns null without calling the encoder.
        return origin == null ? null : EncoderUtil.EncoderByAlgorithm(origin);
    }
}
