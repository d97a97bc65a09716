/*
 * Maps an ad class to a source type, ADX or TAN, and creates the matching factory. When the class
 * loads, the static blocks look up each source's marker class. From its API class they take the
 * package name, and if either lookup fails the pair stays null and that source is never detected.
 */
package com.zero.ta.factory;

import android.util.Log;

import com.zero.adx.ad.base.AdxAdFactory;
import com.zero.ta.api.adx.ANative;
import com.zero.ta.api.tan.TNative;
import com.zero.ta.common.adapter.IAdFactory;
import com.zero.ta.common.adapter.IDataInterface;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.ad.base.TanAdFactory;

public class AdFactoryProvider {

    private static Class tanExistClass = null;

    private static Class adxExistClass = null;

    private static String tanPackageName = null;
    static {
        try {
            tanExistClass = Class.forName("com.zero.tan.exist.Exist");
            // Takes the package prefix of TNative; for a class named "a.b.TNative" it gives "a.b".
            tanPackageName = TNative.class.getName().substring(0,
                    TNative.class.getName().lastIndexOf("."));
        } catch (Exception e) {
            AdLogUtil.LOG.e(Log.getStackTraceString(e));
            tanExistClass = null;
            tanPackageName = null;
        }
    }

    private static String adxPackageName = null;
    static {
        try {
            adxExistClass = Class.forName("com.zero.adx.exist.Exist");
            adxPackageName = ANative.class.getName().substring(0,
                    ANative.class.getName().lastIndexOf("."));
        } catch (Exception e) {
            AdLogUtil.LOG.e(Log.getStackTraceString(e));
            adxExistClass = null;
            adxPackageName = null;
        }
    }

    /**
     * 2 为 adx，1 为 tan，其他为 -1
     */
    public static int resolveSourceType(Class adClz) {
        // Matching uses package prefixes, and ADX is checked first, so a class in both packages
        // resolves to ADX.
        int adSource = -1;
        if (null != adxExistClass && null != adxPackageName &&
                adClz.getName().startsWith(adxPackageName)) {
            adSource = ComConstant.ADX;
        } else if (null != tanExistClass && null != tanPackageName &&
                adClz.getName().startsWith(tanPackageName)) {
            adSource = ComConstant.TAN;
        }
        return adSource;
    }

    public static IAdFactory createAdFactory(int adSource) {
        // Returns null for any adSource other than ADX or TAN.
        IAdFactory adFactory = null;
        if (adSource == ComConstant.ADX) {
            adFactory = AdxAdFactory.newInstance();
        } else if (adSource == ComConstant.TAN) {
            adFactory = TanAdFactory.newInstance();
        }
        return adFactory;
    }

    public static IDataInterface getDataInterface(int adSource) {
        // A new factory is created on each call, and an unknown source makes createAdFactory
        // return null, so getDataImpl throws.
        return createAdFactory(adSource).getDataImpl();
    }

}
