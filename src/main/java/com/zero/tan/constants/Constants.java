/*
 * Gathers the string and int constants shared across the SDK: server base addresses for each
 * environment, key and value strings, tracking result codes and platform tags.
 */
package com.zero.tan.constants;

public class Constants {
    /**
     * ServerManager.getServerUrl returns this for APP_RELEASE and for any mode it does not
     * recognize.
     */
    public static final String ADN_SERVER_ADDRESS = "https://api.sample-ads.example/tad/v2";
    public static final String ADN_TEST_SERVER_ADDRESS = "https://test2.sample-ads.example/tad/v2";

    /**
     * These three are picked by ServerManager for the DEBUG, TEST_90 and DEBUG_90 modes
     * respectively.
     */
    public static final String ADN_DEBUG_SERVER_ADDRESS = "https://dev.sample-ads.example/tad/v2";
    public static final String ADN_TEST_SERVER_ADDRESS_90 = "https://dev.sample-ads.example:2443/tad/v2";
    public static final String ADN_DEBUG_SERVER_ADDRESS_90 = "https://dev.sample-ads.example:2443/tad/v2";

    public static final String protocolV = "1.1";
    public static final String CONTROL_PARAMS = "control_params";
    public static final String AD_CACHE = "ad_cache";
    public static final String DEVICE_MSG_TECNO = "tecno";
    public static final String DEVICE_MSG_infinix = "infinix";
    public static final String DEVICE_MSG_ITEL = "itel";
    public static final String SP_NAME = "ta_sdk_tan";
    public static final String FIRST_BOOT = "first_boot";
    public static final String CACHE_NUM = "cache_num";
    public static final String OS = "Android";
    /**
     * Tracking results are kept as strings, so they must be compared as text, not as ints.
     */
    public static final String TRACK_SUCCESS = "200";
    public static final String TRACK_EMPTY_FILL = "1001";
    public static final String MEDIA_CONFIG_ADD = "https://ads.sample-ads.example/index.php?r=media-config/indexv1";
    public static final String TEST_MEDIA_CONFIG ="https://test3.sample-ads.example/index.php?r=media-config/indexv1";
    public static final String KEY_MEDIAID = "mediaid";
    public static final String MEADIA_CONFIG = "media_config";
    public static final String VALUE_MEDIAID = "001";
    public static final String KEY_MEDIALANG = "lang";
    public static final String KEY_MEDIAV = "mediav";
    public static final String PLATFORM_SELF = "self";
    public static final String PLATFORM_FACEBOOK = "fan";
    public static final String PLATFORM_ADMOB = "admob";
    /**
     * Passed by TanManager.init to AthenaAnalytics.init as the third argument, after the context
     * and the "TAN" tag.
     */
    public static final int ATHENA_TID = 1030;
}
