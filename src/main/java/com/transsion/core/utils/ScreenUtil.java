/*
 * Reads display size, density and orientation from the resources of CoreUtil's context. Nothing is
 * caught here, so a call made before CoreUtil.init throws a NullPointerException.
 */
package com.transsion.core.utils;

import android.util.DisplayMetrics;

import com.transsion.core.CoreUtil;

/**
 * Screen size and density of the app's display.
 */
public class ScreenUtil {

    public static int getWinWidth() {
        return metrics().widthPixels;
    }

    public static int getWinHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, so the result is 5 rather than a truncated 4.
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation() {
        return CoreUtil.getContext().getResources().getConfiguration().orientation;
    }

    private static DisplayMetrics metrics() {
        return CoreUtil.getContext().getResources().getDisplayMetrics();
    }
}
