/*
 * Groups the SDK's shared constants: server hosts and paths, creative and banner-size codes, the
 * success response code and the preference key for cached tracks.
 */
package com.zero.adx.config;

public class Constants {

    public interface HOST {
        String ADN_TEST_SERVER_ADDRESS = "https://test.devserver.example:2443";
        String ADN_SERVER_ADDRESS = "https://api.adexchange.example";
        String ADN_PRERELEASE_SERVER_ADDRESS = "https://staging.adexchange.example";

        String ADN_TEST_VIDEO_ADDRESS = "http://dev.mediahost.example:90/websdk/video/v.html?";
        String ADN_VIDEO_ADDRESS = "http://static.cdnhost.example/video/v.html?";

        String MEDIA_CONFIG_EVENT = "/ssp/conf/v1/ad";
        /**
         * Written out in full as the release host plus MEDIA_CONFIG_EVENT, so editing either of
         * those leaves this value unchanged.
         */
        String MEDIA_CONFIG_URL = "https://api.adexchange.example/ssp/conf/v1/ad";

        String API = "/svr/api/v1/reqad";
    }

    /**
     * Creative type codes run from 1 to 7, while the banner size codes below are indices starting
     * at 0, not pixel values.
     */
    public interface CrvType {
        int BANNER_IMAGE = 1;
        int BANNER_IMAGE_TEXT = 2;
        int BANNER_TEXT = 3;
        int BANNER_HTML = 4;
        int INTERSTITIAL_HALF_SCREEN_IMAGE = 5;
        int INTERSTITIAL_FULL_SCREEN_IMAGE = 6;
        int INTERSTITIAL_HTML = 7;

    }

    /**
     * banner尺寸
     */
    public interface AdBannerSize {
        /**
         * 320x50
         */
        int AD_BANNER_SIZE_320x50 = 0;
        /**
         * 320x100
         */
        int AD_BANNER_SIZE_320x100 = 1;
        /**
         * 320x200
         */
        int AD_BANNER_SIZE_320x200 = 2;
        /**
         * 300x250
         */
        int AD_BANNER_SIZE_300x250 = 3;
    }

    /**
     * 返回消息码
     */
    public interface ResponseCode {
        int BUSINESS_SUCCESS_CODE = 0;    //正常响应
    }

    /**
     * Preference key under which TrackReporter stores the JSON of failed tracking URLs.
     */
    public static String PREF_TRACK_URL = "track_url";
    /**
     * 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    public static long TRACK_CACHE_TIME = 60 * 60 * 1000;// 60分钟
}
