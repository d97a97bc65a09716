package com.zero.common.utils;

import android.util.Log;

/**
 * Logger of the mediation layer; debug and info lines are written only in debug mode.
 */
public class AdLogUtil {

    private static final AdLogUtil LOG = new AdLogUtil();
    /**
     * False until setIsDebug(true). Only d and i check it; w and e always write.
     */
    private boolean isDebug;

    public static AdLogUtil Log() {
        return LOG;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so a null message is still written.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
