/*
 * Reads the host app's package name, version and label through the context that CoreUtil holds.
 * Each getter returns "" or 0 on failure instead of throwing.
 */
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

/**
 * Facts about the host app, read from its package; 0 or "" when the package manager has none.
 */
public class AppUtil {

    public static String getPkgName() {
        Context context = CoreUtil.getContext();
        // Only this getter checks for a null context; the others rely on a catch.
        return context == null ? "" : context.getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode holds versionCodeMajor in its upper 32 bits; the int cast keeps the
        // lower 32 bits, which is the plain versionCode.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName() {
        try {
            PackageManager pm = CoreUtil.getContext().getPackageManager();
            return String.valueOf(CoreUtil.getContext().getApplicationInfo().loadLabel(pm));
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = CoreUtil.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
