/*
 * Keeps the SDK's process-wide ad settings in static fields. An AdConfig built through
 * AdConfigBuilder is handed to init, and after that the static getters read from it; while it is
 * still null they fall back to defaults. init also starts the analytics library with the
 * configured debug flag, so the builder must be finished first. The SSP version and the GDPR
 * consent flag live outside the config: the first is written whenever an AdConfig is constructed
 * and the second by its own setter, so init resets neither.
 */
package com.zero.adx.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;

public final class AdxManager {

    private static AdConfig config;
    /**
     * Set as a side effect of every AdConfig constructor, even for a config that is never passed
     * to init.
     */
    public static String mSspVersion;
    private static boolean gdprConsent = false;// default false


    //===============================public=====================
    public static int getAppId() {
        return config != null ? config.AppId : -1;
    }

    public static String getAppToken() {
        return config != null ? config.appToken : "";
    }

    public static boolean isDebug() {
        return config != null ? config.isDebug : false;
    }

    public static boolean isLite() {
        // Before init this reports lite mode, although a built AdConfig defaults to non-lite.
        return config != null ? config.isLite : true;
    }

    /**
     * Does nothing before init; afterwards it changes only the stored config and does not repeat
     * the analytics setup done in init.
     */
    public static void setDebug(boolean debug) {
        if (config != null) {
            config.isDebug = debug;
        }
    }

    /**
     * get gdprConsent value
     *
     * @return gdprConsent
     */
    public static boolean getGDPRConsent() {
        return gdprConsent;
    }

    /**
     * set gdprConsent value
     *
     * @param gdprConsent true/false
     */
    public static void setGDPRConsent(boolean gdprConsent) {
        AdxManager.gdprConsent = gdprConsent;
    }

    public static void init(@NonNull AdConfig config) {
        // Must be stored first, because the two analytics calls below read the debug flag through
        // isDebug().
        AdxManager.config = config;
        AthenaAnalytics.init(CoreUtil.getContext(), "ADX", 1029, isDebug());
        AthenaAnalytics.setTest(isDebug());
    }

    public static final class AdConfigBuilder {
        private int AppId = -1;
        private String appToken = "";
        private boolean isDebug = false;
        private boolean isLite;
        private String sspVersion;

        public int getAppId() {
            return AppId;
        }

        public AdConfigBuilder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            // Pushes the flag to the core utility at once, before build or init is called.
            CoreUtil.setDebug(this.isDebug);
            return this;
        }

        public AdConfigBuilder setLite(boolean isLite) {
            this.isLite = isLite;
            return this;
        }

        public AdConfigBuilder setSspVersion(String version) {
            this.sspVersion = version;
            return this;
        }

        public AdConfigBuilder setAppToken(String appToken) {
            if (TextUtils.isEmpty(appToken)) {
                throw new RuntimeException("please enter useful appid");
            }
            this.appToken = appToken;
            return this;
        }

        public AdConfigBuilder setAppId(int appId) {
            // -1 is the value getAppId reports when no app id is set, so it is rejected here.
            if (appId == -1) {
                throw new RuntimeException("please enter useful appid");
            }
            this.AppId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }

    public static final class AdConfig {
        private int AppId = -1;
        private String appToken = "";
        private boolean isDebug = false;
        private boolean isLite = false;

        public AdConfig(AdConfigBuilder builder) {
            this.AppId = builder.getAppId();
            this.appToken = builder.appToken;
            this.isDebug = builder.isDebug;
            this.isLite = builder.isLite;
            mSspVersion = builder.sspVersion;
        }

    }
}
