/*
 * Holds one static AdConfig for the SDK and answers mode queries from it. A caller builds the
 * config with AdConfigBuilder and passes it to init, and the static getters then read its fields.
 * Before init, or after init was given null, the getters fall back to fixed defaults.
 */
package com.zero.tan.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.tan.constants.Constants;

/**
 * Describe: TanManager
 */
public final class TanManager {
    /**
     * 广告配置
     */
    private static AdConfig config;

    /**
     * 获取appid
     *
     * @return appid
     */
    public static String getAppid() {
        return config != null ? config.AppId : "";
    }

    /**
     * 是否是debug模式
     *
     * @return boolean
     */
    public static boolean isDebug() {
        return config != null && config.isDebug;
    }

    /**
     * 是否是ssp模式
     *
     * @return boolean
     */
    public static boolean isSsp() {
        return config == null || config.isSsp;
    }

    /**
     * 是否精简版
     *
     * @return boolean
     */
    public static boolean isLite() {
        // Like isSsp, this reports true when no config is set, although a built config defaults
        // isLite to false, so the result can turn from true to false once init runs.
        return config == null || config.isLite;
    }

    /**
     * 设置是否debug模式
     */
    public static void setDebug(boolean isDebug) {
        // Only changes the stored config, so before init this does nothing. Unlike
        // AdConfigBuilder.setDebug, it does not call CoreUtil.setDebug.
        if (config != null) config.isDebug = isDebug;
    }

    /**
     * 初始化
     *
     * @param adConfig 配置
     */
    public static void init(@NonNull AdConfig adConfig) {
        // Only the first call that finds no config takes effect; later calls are ignored and
        // AthenaAnalytics is not initialized again.
        if (config == null) {
            config = adConfig;
            // The debug flag comes from CoreUtil, not from adConfig; AdConfigBuilder.setDebug sets
            // CoreUtil's flag, so calling it before init makes analytics follow that value.
            AthenaAnalytics.init(CoreUtil.getContext(), "TAN", Constants.ATHENA_TID, CoreUtil.isDebug());
            AthenaAnalytics.setTest(CoreUtil.isDebug());
        }
    }

    /**
     * 描述: AdConfig
     */
    public final static class AdConfig {
        private String AppId = "";
        private boolean isDebug = false;
        private boolean isSsp = true;
        private boolean isLite = false;

        public AdConfig(AdConfigBuilder builder) {
            this.AppId = builder.AppId;
            this.isDebug = builder.isDebug;
            this.isSsp = builder.isSsp;
            this.isLite = builder.isLite;
        }
    }

    /**
     * 描述: AdConfigBuilder
     */
    public final static class AdConfigBuilder {
        private String AppId = "";
        private boolean isDebug = false;
        private boolean isSsp = true;
        private boolean isLite = false;

        public AdConfigBuilder() {
        }

        public AdConfigBuilder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            CoreUtil.setDebug(this.isDebug);
            return this;
        }

        public AdConfigBuilder setLite(boolean isLite) {
            this.isLite = isLite;
            return this;
        }

        public AdConfigBuilder setAppId(String AppId) {
            // TextUtils.isEmpty treats null and "" alike, so both throw; if setAppId is never
            // called, AppId stays empty.
            if (TextUtils.isEmpty(AppId)) throw new RuntimeException("please enter useful appid");
            this.AppId = AppId;
            return this;
        }

        public AdConfigBuilder setSsp(boolean isSsp) {
            this.isSsp = isSsp;
            return this;
        }

        public AdConfig build() {
            // Each call makes a new AdConfig copied from the builder's current fields, so later
            // builder changes do not reach a config already built.
            return new AdConfig(this);
        }

    }
}
