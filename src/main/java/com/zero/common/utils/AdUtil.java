/*
 * Static helpers: a public enableAlthena flag and a release that ignores null TAdNativeInfo.
 */
package com.zero.common.utils;

import com.zero.common.bean.TAdNativeInfo;

public class AdUtil {

    public static boolean enableAlthena = true;

    public static void release(TAdNativeInfo adInfo) {
        if (adInfo != null) {
            adInfo.release();
        }
    }
}
