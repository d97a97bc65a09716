package com.transsion.http.disk;

import com.transsion.http.CacheKey;

import java.io.File;

/**
 * RequestCall passes a UrlKey built from the request url as the key.
 */
public interface DiskCacheApi {

    /**
     * Returns the cached file of the key, or null on a miss.
     */
    File getFile(CacheKey key);

    /**
     * Writes the entry through the writer and returns the path of its file.
     */
    String writeFile(CacheKey key, CacheWriter writer);

    void close();
}
