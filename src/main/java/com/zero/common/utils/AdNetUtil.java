package com.zero.common.utils;

import com.zero.mediation.util.NetworkUtil;

/**
 * Network type for tracking; one implementation with NetworkUtil.getNetworkType.
 */
public class AdNetUtil {

    /**
     * -102 unknown, -101 Wi-Fi, -1 no network, 0 unknown mobile type, 1 2G, 2 3G, 3 4G
     */
    public static int getNetworkType() {
        // The value comes from NetworkUtil unchanged.
        return NetworkUtil.getNetworkType();
    }
}
