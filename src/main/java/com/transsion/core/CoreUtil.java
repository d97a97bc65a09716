package com.transsion.core;

import android.content.Context;

/**
 * Holds the application context and the debug switch that the SDKs share.
 */
public class CoreUtil {
    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
