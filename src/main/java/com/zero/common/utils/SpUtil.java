/*
 * Returns the SharedPreferencesUtil bound to the fixed name ZERO_AD_COMMON_NAME, so every caller
 * shares one store.
 */
package com.zero.common.utils;

import com.transsion.core.utils.SharedPreferencesUtil;

public class SpUtil {

    private static final String SP_NAME = "ZERO_AD_COMMON_NAME";

    public static SharedPreferencesUtil getInstance() {
        return SharedPreferencesUtil.getInstance(SP_NAME);
    }
}
