package com.transsion.http;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Identifies an entry of the disk cache; the digest of its bytes names the cached file.
 */
public interface CacheKey {

    /**
     * Charset for turning a key's string parts into bytes for updateDigest.
     */
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest digest);
}
