package com.transsion.http.disk;

/**
 * Something that fills a cache entry; DiskCache takes the EditWriter form.
 */
public interface CacheWriter {
}
