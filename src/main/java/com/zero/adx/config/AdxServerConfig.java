/*
 * Chooses the ad and video server addresses from a static mode flag that starts as APP_RELEASE;
 * each getter maps the mode to a host constant and passes it through CoreUtil.withServerBase.
 */
package com.zero.adx.config;

import com.transsion.core.CoreUtil;

public class AdxServerConfig {
  //adx app modle
  public static final int APP_RELEASE = 0;
  public static final int TEST = 1;
  public static final int PRE_RELEASE = 2;
  //adn app modle
  private static int appModle = APP_RELEASE;

  public static int getAppModle() {
    return appModle;
  }

  public static void setAppModle(int appModle) {
    AdxServerConfig.appModle = appModle;
  }

  public static String getServerUrl() {
    String url;
    switch (getAppModle()) {
      case TEST:
        url = Constants.HOST.ADN_TEST_SERVER_ADDRESS;
        break;
      case PRE_RELEASE:
        url = Constants.HOST.ADN_PRERELEASE_SERVER_ADDRESS;
        break;
      case APP_RELEASE:
      // Any unrecognised mode value falls back to the release address.
      default:
        url = Constants.HOST.ADN_SERVER_ADDRESS;
    }
    return CoreUtil.withServerBase(url);
  }

  public static String getVideoServerUrl() {
    String url;
    switch (getAppModle()) {
      case TEST:
        url = Constants.HOST.ADN_TEST_VIDEO_ADDRESS;
        break;
      // Pre-release shares the release video address; only TEST switches video hosts.
      case PRE_RELEASE:
        url = Constants.HOST.ADN_VIDEO_ADDRESS;
        break;
      case APP_RELEASE:
      default:
        url = Constants.HOST.ADN_VIDEO_ADDRESS;
    }
    return CoreUtil.withServerBase(url);
  }
}
