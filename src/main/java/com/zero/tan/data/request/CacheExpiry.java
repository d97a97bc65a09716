package com.zero.tan.data.request;

import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.zero.tan.constants.Constants;

/**
 * Expiry of a cached reply, kept in the "ta_sdk_tan" preferences under "lastModified_" and
 * "expires_" plus the encoded key (the keys TanBaseAd.clearCache removes).
 */
public class CacheExpiry {

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(Constants.SP_NAME);
    }

    /**
     * @return the time the reply was cached, 0 when nothing is cached
     */
    public static long getLastModified(String key) {
        return prefs().getLong("lastModified_" + EncoderUtil.EncoderByAlgorithm(key), 0);
    }

    public static void setLastModified(String key) {
        prefs().putLong("lastModified_" + EncoderUtil.EncoderByAlgorithm(key), System.currentTimeMillis());
    }

    /**
     * @param seconds how long the cached reply stays valid
     */
    public static void setExpires(String key, int seconds) {
        // Multiplying by 1000L keeps the math in long, so large second counts cannot overflow int.
        // For example, 3600 stores 3600000 ms.
        prefs().putLong("expires_" + EncoderUtil.EncoderByAlgorithm(key), seconds * 1000L);
    }

    /**
     * A reply never cached, or cached longer ago than its validity, is expired.
     */
    public static boolean isExpired(String key) {
        long lastModified = getLastModified(key);
        long expires = prefs().getLong("expires_" + EncoderUtil.EncoderByAlgorithm(key), 0);
        // With no expiry stored (0), anything cached counts as expired at once. If the clock is
        // set back before lastModified, the age is negative and the entry stays valid.
        return lastModified <= 0 || System.currentTimeMillis() - lastModified >= expires;
    }
}
