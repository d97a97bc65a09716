/*
 * Returns the named preferences store that holds TrackReporter's cached failed tracking URLs.
 */
package com.zero.adx.data.track;

import com.transsion.core.utils.SharedPreferencesUtil;

public class PrefsProvider {
    public static SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance("TA_SDK_ADX");
    }
}
