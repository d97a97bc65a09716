/*
 * Reads ad switches from shared preferences: a global ad flag, a per-country value and a silence
 * timestamp compared with a day count from TAdManager.
 */
package com.zero.mediation.util;

import android.text.TextUtils;

import com.zero.common.utils.SpUtil;
import com.zero.mediation.config.TAdManager;

public class AdSwitchUtil {

    public static boolean enabled = false;

    public static Boolean isAdEnabled(){
        return SpUtil.getInstance().getInt("ad_flag",1) == 1;
    }

    public static int getSwitchValue(String countryCode){
        if (TextUtils.isEmpty(countryCode))return 4;
        return SpUtil.getInstance().getInt(countryCode,1);
    }

    /**
     * Returns 4 when disabled or the code is empty, otherwise 1 if the stored value is 0, else 0;
     * a stored 2 gives 0.
     */
    public static int getSwitchState(String countryCode){
        if (!enabled)return 4;
        if (TextUtils.isEmpty(countryCode))return 4;
        return getSwitchValue(countryCode)  == 0 ? 1 : 0;
    }

    public static boolean isInSilence() {
        long rightMillis = SpUtil.getInstance().getLong("silence_millis", 0);
        long nowMillis = System.currentTimeMillis();
        // abs makes a future timestamp count the same as a past one.
        long totalMillis = Math.abs(nowMillis - rightMillis);
        // Whole days, truncated: 47 hours gives 1.
        long remainDay = totalMillis / (24 * 60 * 60 * 1000);
        return remainDay < TAdManager.getSilenceDays() ? true : false;
    }
}
