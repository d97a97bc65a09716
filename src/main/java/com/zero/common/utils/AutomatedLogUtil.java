/*
 * Holds string constants for automated event logging: a header, a "$" separator and event names
 * such as Impression, Loaded, Click, Completed and Rewarded. It also has AutomatedRecord, which
 * takes a header, category, action and value. That body is empty, so call sites stay in place
 * while nothing is written.
 */
package com.zero.common.utils;

public class AutomatedLogUtil {

    private static final String TAG = "automated_log";

    public static final String DEFAULT_HEADER_AUTOMATED = "automated"; //log header
    public static final String DEFAULT_SPACER = "$"; //分割符

    public static final String CLOSED = "Closed";//广告关闭
    public static final String IMPRESSION = "Impression";//广告曝光
    public static final String LOADED = "Loaded";//广告准备好了
    public static final String OPENED = "Opened";
    public static final String CLICK = "Click";
    public static final String LOAD_AD = "LoadAd";

    public static final String COMPLELTED = "Completed"; //视频播放完成
    public static final String REWARDED = "Rewarded"; //奖励发放

    public static final String NATIVE_VIDEO_CLICK = "NativeVideoPlay";

    public static void AutomatedRecord(String header, String category, String action, String value) {
        // recording is disabled, this is a no-op
    }
}
