/*
 * Stores files on disk by CacheKey through a DiskLruCache opened lazily with one value per entry.
 * getFile hashes the key and returns the entry's file. writeFile locks the key, skips keys already
 * present, and otherwise writes through an editor, committing only when the writer succeeds. I/O
 * errors are printed and end as a null result.
 */
package com.transsion.http.disk;

import com.transsion.core.CoreUtil;
import com.transsion.http.CacheKey;
import com.transsion.http.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DiskCache implements DiskCacheApi {

    private final KeyLocks keyLocks = new KeyLocks();
    private final KeyHasher keyHasher = new KeyHasher();
    private File cacheDir;
    private DiskLruCache diskLruCache;
    private final long maxSize;
    private final long fallbackSize;

    protected DiskCache(File directory, long maxSize, long fallbackSize) {
        this.cacheDir = directory;
        this.maxSize = maxSize;
        this.fallbackSize = fallbackSize;
    }

    private DiskLruCache openCache() throws IOException {
        if (diskLruCache == null) {
            // Double-checked creation locked on the class, so every instance shares one lock; a
            // null directory falls back to the cache directory from the stored context.
            synchronized (DiskCache.class) {
                if (diskLruCache == null) {
                    cacheDir = cacheDir != null ? cacheDir : StorageUtils.getCacheDirectory(CoreUtil.getContext());
                    diskLruCache = DiskLruCache.open(cacheDir, 1, 1, maxSize, fallbackSize);
                }
            }
        }
        return diskLruCache;
    }

    @Override
    public File getFile(CacheKey key) {
        // The key is hashed into a form the disk cache accepts before any lookup.
        String safeKey = keyHasher.getSafeKey(key);
        File result = null;
        try {
            DiskLruCache.Snapshot snapShot = openCache().get(safeKey);
            if (snapShot != null) {
                result = snapShot.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String writeFile(CacheKey key, CacheWriter writer) {
        // Writes for one key run one at a time; the outer finally releases the lock even on the
        // early return or an exception.
        keyLocks.lock(key);
        String safeKey = keyHasher.getSafeKey(key);
        String result = null;
        try {
            DiskLruCache diskLruCache = openCache();
            DiskLruCache.Snapshot snapShot = diskLruCache.get(safeKey);
            if (snapShot != null) {
                // An entry already present yields null without writing anything.
                return result;
            }

            DiskLruCache.Editor editor = diskLruCache.edit(safeKey);
            if (editor == null) {
                // edit gives null while another edit of the key is open; this exception is not an
                // IOException, so it escapes after the key is unlocked.
                throw new IllegalStateException("Had two simultaneous puts for: " + safeKey);
            }
            try {
                File file = editor.getFile(0);
                // The writer must be an EditWriter. The entry is committed only when it reports
                // success; the committed file is named, or null when nothing was committed.
                if (((EditWriter)writer).write(file)) {
                    editor.commit();
                }
                snapShot = diskLruCache.get(safeKey);
                result = snapShot != null ? snapShot.getFile(0).getPath() : null;
            } finally {
                // Drops the partial entry when write returned false or threw, so no uncommitted
                // file stays in the cache.
                editor.abortUnlessCommitted();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            keyLocks.unlock(key);
        }
        return result;
    }

    @Override
    public void close() {
        try {
            openCache().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
