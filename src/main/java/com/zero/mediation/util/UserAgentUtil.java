package com.zero.mediation.util;

/**
 * The User-Agent of the mediation's requests: the same one the ad layer sends.
 */
public class UserAgentUtil {

    public static String getUserAgent() {
        // Fully qualified because this class shares its simple name.
        return com.zero.ta.common.util.UserAgentUtil.getUserAgent();
    }
}
