package com.transsion.http.disk;

import com.transsion.http.CacheKey;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a cache key into a file-name safe string: the hex SHA-256 of its digest bytes.
 */
class KeyHasher {

    String getSafeKey(CacheKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Only the bytes the key writes into the digest feed the hash, so keys that write
            // equal bytes share one file name.
            key.updateDigest(digest);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte, so the 32 bytes of SHA-256 give a
                // 64-character name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
