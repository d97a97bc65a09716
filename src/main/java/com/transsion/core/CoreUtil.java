package com.transsion.core;

import android.content.Context;

/**
 * Holds the application context and the debug switch that the SDKs share.
 */
public class CoreUtil {
    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context) {
        // A null context leaves the earlier one in place.
        if (context != null) {
            // Keeps the application context rather than a short-lived one such as an activity. A
            // context with none is kept as it is.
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

    /**
     * With the "server.base" setting (e.g. http://127.0.0.1:PORT), its scheme, host and port
     * replace the address's own and the path is kept; unset, the address stays as it is.
     */
    public static String withServerBase(String url) {
        String base = System.getProperty("server.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
