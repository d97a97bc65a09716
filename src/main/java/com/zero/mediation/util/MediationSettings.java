package com.zero.mediation.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Mediation-wide settings: the lite flags sent with the slot config request, and the main-thread
 * handler that results are posted through.
 */
public class MediationSettings {

    public static boolean isAndroidLite = false;
    public static boolean isSdkLite = false;

    public static void post(Runnable runnable) {
        // The runnable is always queued, even when called on the main thread, so it runs after the
        // caller returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
