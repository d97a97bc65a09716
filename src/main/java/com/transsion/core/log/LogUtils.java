/*
 * Writes debug-level Android log lines under a default or given tag; a null message is logged as
 * "null".
 */
package com.transsion.core.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
