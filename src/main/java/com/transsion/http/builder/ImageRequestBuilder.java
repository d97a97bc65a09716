package com.transsion.http.builder;

import android.content.Context;

import com.transsion.http.RequestCall;
import com.transsion.http.disk.DiskCache;
import com.transsion.http.util.StorageUtils;

import java.io.File;

/**
 * A GET for an image. With cache(true) the reply is kept in a disk cache and a later request for
 * the same url is answered from it; fetchFilePath(true) also hands the cached file's path to
 * HttpCallbackImpl.onSuccess(int, byte[], String).
 */
public class ImageRequestBuilder extends RequestBuilder<ImageRequestBuilder> {

    /**
     * 50 MiB, that is 52,428,800 bytes, passed to DiskCache as the size.
     */
    private static final long CACHE_SIZE = 50L * 1024 * 1024;
    /**
     * 10 MiB, passed to DiskCache as the fallback size.
     */
    private static final long CACHE_FALLBACK_SIZE = 10L * 1024 * 1024;
    /**
     * Static, so every image builder in the process shares one cache; diskCache() guards access to
     * it.
     */
    private static DiskCache diskCache;
    private static File diskCacheDir;

    private final Context context;
    private boolean cache;
    private boolean fetchFilePath;

    public ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public ImageRequestBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public ImageRequestBuilder fetchFilePath(boolean fetchFilePath) {
        this.fetchFilePath = fetchFilePath;
        return this;
    }

    @Override
    public RequestCall build() {
        // With cache off, the RequestCall neither reads nor writes the disk cache.
        return new RequestCall("GET", url, headers, null, connectTimeout, readTimeout,
                sslSocketFactory, log, cache ? diskCache(context) : null, fetchFilePath);
    }

    /**
     * One cache per process, in "http_image" under the app's cache directory.
     */
    private static synchronized DiskCache diskCache(Context context) {
        File dir = new File(StorageUtils.getCacheDirectory(context), "http_image");
        // A different cache directory, for example one from another context, replaces the shared
        // cache, and the old one is closed first.
        if (diskCache == null || !dir.equals(diskCacheDir)) {
            if (diskCache != null) {
                diskCache.close();
            }
            diskCache = new DiskCache(dir, CACHE_SIZE, CACHE_FALLBACK_SIZE) {
            };
            diskCacheDir = dir;
        }
        return diskCache;
    }
}
