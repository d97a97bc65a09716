/*
 * Shared names and codes for analytics reporting. BaseKey names the fields that
 * AthenaTracker.getAthenaBaseKey puts on every event, Event names the events that AthenaTracker
 * maps to app ids, and Key names extra per-event fields. SUCCESS and FAILED are result values, and
 * LandingOpenType numbers the ways a landing page can be opened.
 */
package com.zero.ta.common.athena;

public class AthenaConstants {

    public static final int SUCCESS = 1;
    public static final int FAILED = 0;

    /**
     * AthenaTracker.track picks adxMap only for DATA_SOURCE_NET; DATA_SOURCE_CACHE and any other
     * value use tanMap.
     */
    public static final int DATA_SOURCE_CACHE = 1;
    public static final int DATA_SOURCE_NET = 2;

    public interface BaseKey {
        String RID = "rid";
        String SDK_V = "sdk_v";
        String AD_TYPE = "ad_type";
        String PID = "pid";
        String NET_TYPE = "net_type";
        String PKG = "pkg";
    }

    public interface Event {
        String LOAD = "load";
        String FILL = "fill";
        String LOAD_RESULT = "load_result";
        String IMG_DOWNLOAD = "img_down";
        String IMP = "imp";
        String CLICK = "click";
        String SKIP = "skip";
        String CANCEL_LOAD = "cancel";
        String AD_CLOSE = "ad_close";
        String LANDING = "landing";

        /**
         * Mapped only in AthenaTracker's tanMap, not in adxMap.
         */
        String CLICK_TO_GP = "click_to_gp";

        String HTTP_LOAD = "http_load";
        String HTTP_LOAD_RESPONSE = "http_res";

    }

    public interface Key {
        String RESULT ="result";
        String REASON = "reason";
        String RENDER = "render";
        String IMAGE = "image";
        String DURING = "during";
        String TRACK_URL = "track_url";
        String URL = "url";
        String DPI = "dpi";
        String ICON = "icon";
        String SCREEN = "screen";
        String X ="x";
        String Y ="y";
        String OPEN_TYPE = "open_type";
        String COUTIME = "coutime";
        String STEP ="step";
        String AD_CHOICE ="ad_choice";
        String MEDIA_TYPE ="media_type";
        String REQUEST_TIME ="rts";
        String CACHE_NUM ="cache_num";
        String DATA_SOURCE ="data_source";
        String LAND_URL = "land_url";
    }
    public interface LandingOpenType{
        int CHROME=1;
        int DEFAULT_BROWSER=2;
        int WEBVIEW=3;
        int DEEPLINK=4;
        int MARKET=5;
        int RETURN_DOWN_URLL=6;
        int DOWNLOAD =7;
    }
}
