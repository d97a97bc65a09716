package com.zero.ta.common.util;

import android.util.Log;

/**
 * Loggers of the ta layer: LOG for the shared code, ADX and TAN for each network.
 */
public class AdLogUtil {

    public static final AdLogUtil LOG = new AdLogUtil("ta_sdk");
    public static final AdLogUtil ADX = new AdLogUtil("ta_adx");
    public static final AdLogUtil TAN = new AdLogUtil("ta_tan");

    private final String tag;

    /**
     * Private, so only the three loggers above exist.
     */
    private AdLogUtil(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String subTag, String msg) {
        Log.e(tag, subTag + ": " + msg);
    }
}
