package com.zero.ta.common.util;

import android.webkit.WebSettings;

import com.transsion.core.CoreUtil;

public class UserAgentUtil {

    private static String userAgent;

    /**
     * The WebView's default user agent, read once; the JVM's http.agent where there is no WebView.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(CoreUtil.getContext());
            } catch (Exception e) {
                // The fallback is cached as well, so WebSettings is not tried again.
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
