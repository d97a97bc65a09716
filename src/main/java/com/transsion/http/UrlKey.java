/*
 * Cache key for a URL: the constructor rejects null or empty input and percent-encodes it, leaving
 * the listed punctuation as is, and updateDigest feeds the encoded text's bytes to the digest.
 */
package com.transsion.http;

import android.net.Uri;
import android.text.TextUtils;

import com.transsion.http.util.MD5;

import java.security.MessageDigest;

public class UrlKey implements CacheKey {

    private final String encodedUrl;
    private volatile byte[] digestBytes;

    public UrlKey(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url must be can not null or empty");
        }
        encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
    }

    @Override public void updateDigest(MessageDigest digest) {
        // The bytes are built once and reused; volatile makes the stored array visible to other
        // threads.
        if (digestBytes == null) {
            digestBytes = encodedUrl.getBytes(CHARSET);
        }
        digest.update(digestBytes);
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof UrlKey) {
            UrlKey other = (UrlKey) o;
            // Two keys are equal when the MD5 strings of their encoded URLs match.
            equals = MD5.MD5Encode(encodedUrl).equals(MD5.MD5Encode(other.encodedUrl));
        }
        return equals;
    }

    @Override public int hashCode() {
        return encodedUrl.hashCode() * 31;
    }
}
