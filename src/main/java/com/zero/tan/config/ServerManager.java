/*
 * Keeps one process-wide environment mode in a static field and maps it to a server base address.
 * setAppModle stores the mode. getServerUrl reads it, picks the matching Constants address and
 * returns that address after passing it through CoreUtil.withServerBase.
 */
package com.zero.tan.config;

import com.transsion.core.CoreUtil;
import com.zero.tan.constants.Constants;

/**
 * 描述：服务器环境设置
 */

public class ServerManager {

    /**
     * 线上环境
     */
    public static final int APP_RELEASE = 0;
    /**
     * 测试环境
     */
    public static final int TEST = 1;
    /**
     * 研发环境
     */
    public static final int DEBUG = 2;
    public static final int DEBUG_90 = 3;
    public static final int TEST_90 = 4;
    /**
     * Starts at APP_RELEASE, so getServerUrl yields the release address until setAppModle is
     * called.
     */
    private static int appModle = APP_RELEASE;

    public ServerManager() {
    }

    public static int getAppModle() {
        return appModle;
    }

    /**
     * Accepts any int without checking; a value outside 0 to 4, such as 7, is stored as is and
     * later falls to the default branch.
     */
    public static void setAppModle(int appModle) {
        ServerManager.appModle = appModle;
    }

    /**
     * 根据环境获取相应的服务器地址
     */
    public static String getServerUrl() {
        String SERVER_URL = "";
        switch (getAppModle()) {
            case APP_RELEASE:
                SERVER_URL = Constants.ADN_SERVER_ADDRESS;
                break;
            case TEST:
                SERVER_URL = Constants.ADN_TEST_SERVER_ADDRESS;
                break;
            case DEBUG:
                SERVER_URL = Constants.ADN_DEBUG_SERVER_ADDRESS;
                break;
            case DEBUG_90:
                SERVER_URL = Constants.ADN_DEBUG_SERVER_ADDRESS_90;
                break;
            case TEST_90:
                SERVER_URL = Constants.ADN_TEST_SERVER_ADDRESS_90;
                break;
            // Unrecognized modes resolve to the same release address as APP_RELEASE.
            default:
                SERVER_URL = Constants.ADN_SERVER_ADDRESS;
                break;
        }
        return CoreUtil.withServerBase(SERVER_URL);
    }
}
