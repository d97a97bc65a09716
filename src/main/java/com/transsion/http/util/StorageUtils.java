/*
 * Returns the app cache directory, falling back to the per-package data path when the context
 * reports none, and creates it when it is absent.
 */
package com.transsion.http.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's cache directory, created when missing.
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            dir = new File("/data/data/" + context.getPackageName() + "/cache");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
