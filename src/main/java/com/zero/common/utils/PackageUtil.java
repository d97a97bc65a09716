/*
 * Checks installed apps through the PackageManager.
 */
package com.zero.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 用于判断手机中是否包含指定的应用包名
 */
public class PackageUtil {

    /**
     * True only if the package is installed with versionCode at least the given value; any lookup
     * exception, including not found, gives false, and 0 accepts any version.
     */
    public static boolean checkApkExist(Context context, String packageName, int versionCode) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            //not found
        }
        return packageInfo != null && packageInfo.versionCode >= versionCode;
    }

    /**
     * True if either listed package is installed at any version; the second is checked only when
     * the first is missing.
     */
    public static boolean checkExistFB(Context context) {
        return checkApkExist(context, "com.facebook.katana", 0)
                || checkApkExist(context, "com.facebook.lite", 0);
    }

}
