/*
 * Provides one shared store for strings and Java-serialized objects on top of a DiskLruCache kept
 * in the ZERO_AD_SDK_LRUCACHE directory. The first getInstance call opens the cache into the
 * static diskCache, and every later method reads that field. Each method first checks that the
 * cache is open, so reads return null and writes do nothing when it is missing or closed. Every
 * entry holds one value at index 0.
 */
package com.zero.ta.common.util;

import android.support.annotation.Nullable;

import com.transsion.core.utils.AppUtil;
import com.transsion.http.disk.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheUtil {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the size limit passed to open.
     */
    private final static long DISK_LRUCACHE_LIMIT = 100 * 1024 * 1024;
    private static volatile CacheUtil instance;
    /**
     * Assigned only in the private constructor, so it exists only after the first getInstance
     * call.
     */
    private static DiskLruCache diskCache;

    /**
     * If open fails, diskCache stays null; every method then does nothing and the reads return null.
     */
    private CacheUtil() {
        try {
            // The app version code is passed as the cache version, and 1 is the value count, so
            // index 0 is the only slot each read and write uses.
            diskCache = DiskLruCache.open(getCacheDir(), AppUtil.getVersionCode(), 1, DISK_LRUCACHE_LIMIT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking; instance is volatile so no thread sees it half built.
     */
    public static CacheUtil getInstance() {
        if (instance == null) {
            synchronized (CacheUtil.class) {
                if (instance == null) {
                    instance = new CacheUtil();
                }
            }
        }
        return instance;
    }

    @Nullable
    public synchronized String getString(String key) {
        String content = null;
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                DiskLruCache.Snapshot snapShot = diskCache.get(key);
                if (snapShot != null) {
                    content = snapShot.getString(0);
                    AdLogUtil.LOG.d("get content successful.key=" + key + ", value=" + content);
                }
            } catch (IOException e) {
                AdLogUtil.LOG.e("read cache error: " + e.toString());
            }
        }
        return content;
    }

    /**
     * @param content the content must not be empty
     */
    public synchronized void putString(String key, String content) {
        if (diskCache != null && !diskCache.isClosed()) {
            DiskLruCache.Editor edit = null;
            try {
                edit = diskCache.edit(key);
                // A null editor drops the write without any log.
                if (edit != null) {
                    edit.set(0, content);
                    edit.commit();
                    diskCache.flush();
                    AdLogUtil.LOG.d("put content successful. key=" + key);
                }
            } catch (IOException e) {
                // On an IOException the open edit is aborted, which discards the partial value.
                try {
                    if (edit != null) {
                        edit.abort();
                    }
                } catch (IOException e1) {
                    AdLogUtil.LOG.e("write cache error: " + e.toString());
                }
            }
        }
    }

    /**
     * Unlike putString, this method is not synchronized.
     */
    public void putSerializable(String key, Serializable serializable) {
        // The object is written with standard Java serialization straight into value 0, and the
        // stream is closed in finally whether or not commit ran.
        if (diskCache == null || diskCache.isClosed()) return;
        DiskLruCache.Editor edit = null;
        ObjectOutputStream out = null;
        try {
            edit = diskCache.edit(key);
            if (edit == null) return;
            out = new ObjectOutputStream(edit.newOutputStream(0));
            out.writeObject(serializable);
            out.flush();
            edit.commit();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (edit != null) {
                    edit.abort();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cast to T is unchecked: an entry of another type passes here and fails with
     * ClassCastException at the caller's assignment.
     */
    public <T> T getAsSerializable(String key) {
        if (diskCache == null || diskCache.isClosed()) return null;
        DiskLruCache.Snapshot snapShot = null;
        ObjectInputStream ois = null;
        InputStream inputStream = null;
        try {
            snapShot = diskCache.get(key);
            if (snapShot == null) return null;
            inputStream = snapShot.getInputStream(0);
            if (inputStream == null) return null;
            ois = new ObjectInputStream(inputStream);
            return (T) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closing ois also closes the stream it wraps, so inputStream is closed on its own
            // only when ObjectInputStream could not be built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the cache is not open; an IOException is only printed.
     */
    public void diskRemove(String key) {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getCacheDir() {
        // The directory is created with its parents when absent, because open is given this path.
        File cacheDir = new File(FileUtil.getAppDateCachePath(), "ZERO_AD_SDK_LRUCACHE");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
