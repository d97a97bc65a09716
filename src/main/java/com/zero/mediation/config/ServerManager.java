/*
 * Chooses the ad server and media-config endpoints from a single static app mode, and setAppModle
 * also mirrors that mode into AdSourceRegistry's test flag. Both URL getters read the mode at call
 * time, so a change affects only later requests, and any unrecognised mode value falls back to the
 * release endpoints. Each chosen URL is passed through CoreUtil.withServerBase before it is
 * returned.
 */
package com.zero.mediation.config;

import com.transsion.core.CoreUtil;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.util.AdSourceRegistry;

public class ServerManager {

    public static final int APP_RELEASE = 0;
    public static final int TEST = 1;
    public static final int PRE_RELEASE = 2;

    /**
     * Starts in release mode; TAdManager.init sets it to test or release from the config's
     * testServer flag.
     */
    private static int appMode = APP_RELEASE;

    private static String TAG = "ServerManager";

    /**
     * 获取app模式
     */
    public static int getAppModle() {
        return appMode;
    }

    /**
     * set app mode 0:release 1:test 2:pre-release
     */
    public static void setAppModle(int mode) {
        appMode = mode;
        // Only TEST enables registry test mode; pre-release and unknown values disable it.
        if (appMode == ServerManager.TEST) {
            AdSourceRegistry.getInstance().setTestMode(true);
        } else {
            AdSourceRegistry.getInstance().setTestMode(false);
        }
        AdLogUtil.Log().d(TAG, "app mode is " + appMode);
    }

    public static String getServerUrl() {
        String url = "";
        switch (getAppModle()) {
            case APP_RELEASE:
                url = "https://ssp-api.adserver.example";
                break;
            case TEST:
                url = "http://test.adtest.example:90";
                break;
            case PRE_RELEASE:
                url = "https://pre-ssp-api.adserver.example";
                break;
            default:
                url = "https://ssp-api.adserver.example";
                break;
        }
        return CoreUtil.withServerBase(url);
    }

    public static String getMediaConfigUrl() {
        String url = "";
        switch (getAppModle()) {
            case APP_RELEASE:
                url = "https://ds.adserver.example/common/conf/v1/ssp/ad";
                break;
            case TEST:
                url = "https://ds-test.adconfig.example/common/conf/v1/ssp/ad";
                break;
            case PRE_RELEASE:
                url = "http://pre-ds.adserver.example/common/conf/v1/ssp/ad";
                break;
            default:
                url = "https://ds.adserver.example/common/conf/v1/ssp/ad";
                break;
        }
        return CoreUtil.withServerBase(url);
    }
}
