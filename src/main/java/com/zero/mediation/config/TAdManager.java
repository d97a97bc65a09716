/*
 * Holds the SDK's process-wide configuration and silence state, plus the builder that produces
 * that configuration. An app builds an AdConfig with AdConfigBuilder and passes it to init on the
 * main thread. The first init stores it and then, in order, sets debug logging, turns lite off,
 * and sets up analytics, the server mode, the attribute switch and the config data server before
 * calling initSdk. initSdk initialises AdSourceRegistry only once checkSilencePeriod reports that
 * silence is over, and MediaConfigSync calls it again after each fetched config so that a
 * server-supplied length can end silence. The config getters return fixed defaults until init has
 * run, and again after resetConfig.
 */
package com.zero.mediation.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.common.constant.Constants;
import com.zero.common.event.EventTrack;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdUtil;
import com.zero.common.utils.SpUtil;
import com.zero.mediation.config2.ConfigDataServer;
import com.zero.mediation.util.AdSourceRegistry;
import com.zero.mediation.util.AdSwitchUtil;

public final class TAdManager {

    /**
     * Set by the first init and cleared only by resetConfig. initAnalytics and checkSilencePeriod
     * dereference it, so initSdk must not run before init.
     */
    private static AdConfig adConfig;
    //标识当前是否处于沉默期
    private static boolean silenced = true;

    public static String getAppToken() {
        return adConfig != null ? adConfig.appToken : "";
    }

    public static int getAppId() {
        return adConfig != null ? adConfig.appId : -1;
    }

    public static boolean isDebug() {
        return adConfig != null ? adConfig.isDebug : false;
    }

    public static void resetConfig() {
        adConfig = null;
    }

    public static void setDebug(boolean isDebug) {
        if (adConfig != null) {
            adConfig.isDebug = isDebug;
            AdLogUtil.Log().setIsDebug(adConfig.isDebug);
        }
    }

    /**
     * The global flag is set even before init. The config flag and analytics are touched only
     * after init, and passing false clears the flags without calling analytics.
     */
    public static void enableTrack(boolean track) {
        AdUtil.enableAlthena = track;
        if (adConfig != null) {
            adConfig.enableGdpr = track;
            if (track) {
                AthenaAnalytics.enable(track);
            }
        }
    }

    public static boolean isStrictMode() {
        return adConfig != null ? adConfig.strictMode : false;
    }

    public static int getSilenceDays() {
        return adConfig != null ? adConfig.silenceDays : 0;
    }

    public static boolean isSilence() {
        return silenced;
    }

    public static void init(Context context, @NonNull AdConfig config) {
        CoreUtil.init(context);
        TAdManager.init(config);
    }

    public static void init(@NonNull AdConfig config) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("only can call in main thread");
        }

        // A repeated init returns here, so the first config stays in effect until resetConfig
        // clears it.
        if (adConfig != null) {
            return;
        }

        //开启logable
        if (!config.isDebug) {
            //isLogable
            config.isDebug = Log.isLoggable("ADSDK", Log.DEBUG);
        }
        // Debug has been settled above: if the app left it off, Log.isLoggable for the ADSDK tag
        // at DEBUG level decides, so device log settings can turn logging on.
        adConfig = config;
        Log.i("ADSDK", "isLogable = " + adConfig.isDebug);

        AdLogUtil.Log().setIsDebug(adConfig.isDebug);

        // Lite is forced off, both globally and in the config, regardless of the builder.
        Constants.LITE = false;
        adConfig.lite = false;

        initAnalytics();

        // init picks only TEST or APP_RELEASE here, never PRE_RELEASE.
        ServerManager.setAppModle(config.testServer ? ServerManager.TEST : ServerManager.APP_RELEASE);

        AdSwitchUtil.enabled = config.adAttrShow;

        ConfigDataServer.getInstance().start();

        // Runs last so that the registry, if silence allows, sees every setting above.
        initSdk();
    }

    private static void initAnalytics() {
        //init GA
        AthenaAnalytics.init(CoreUtil.getContext(), "SSP", 1026, adConfig.isDebug);
        // Tracking follows the builder's enableTrack, stored as enableGdpr. Analytics is
        // initialised either way but enabled only when that flag is true.
        AdUtil.enableAlthena = adConfig.enableGdpr;
        if (adConfig.enableGdpr) {
            AthenaAnalytics.enable(true);
        }
    }

    protected static void initSdk() {
        // True only while silence holds; the ad sources then stay uninitialised until a later
        // call, such as the one from MediaConfigSync, finds silence over.
        if (!checkSilencePeriod()) {
            AdSourceRegistry.getInstance().init(CoreUtil.getContext(), adConfig);
        }
    }

    private static boolean checkSilencePeriod() {
        boolean isSlience = false;
        if (silenced) {
            // A stored value of 0 or more overrides the configured length; the default -1 keeps
            // the builder's value.
            int silenceDays = SpUtil.getInstance().getInt("silence_days", -1);
            //silenceDays 小于0不更新
            if (silenceDays >= 0) {
                adConfig.silenceDays = silenceDays;
            }
            AdLogUtil.Log().d("TAdManager", "silenceDays is " + adConfig.silenceDays);
            //若没设置沉默期，则不用判断
            if (adConfig.silenceDays > 0) {
                long silenceMillis = SpUtil.getInstance().getLong("silence_millis", 0L);
                if (silenceMillis == 0) {
                    SpUtil.getInstance().putLong("silence_millis", System.currentTimeMillis());
                    silenced = true;
                    return true;
                }
                silenced = AdSwitchUtil.isInSilence();
                if (silenced) {
                    return true;
                }
            }
            // Reached when no silence is configured or it has ended; the method falls through and
            // returns false.
            silenced = false;
        }
        return isSlience;
    }

    public static void setAdEventTrack(EventTrack.CustomEventTrack customEventTrack) {
        EventTrack.getInstance().setCustomEventTrack(customEventTrack);
    }

    /**
     * Each setter returns the builder for chaining, and build copies the current values into a new
     * AdConfig, so later setter calls don't alter configs already built.
     */
    public static final class AdConfigBuilder {

        private String appToken = "";
        private int appId = -1;
        private String adxToken = "";
        private int adxAppId = -1;
        private boolean isDebug = false;
        private boolean testDevice = false;
        private boolean adAttrShow = true;
        private boolean strictMode = false;
        private boolean optimization = false;
        private Handler handler;
        private int silenceDays = -1;//负数，不作处理
        private boolean isInitAlliance = true;
        private boolean isUseMediaView = true;
        private boolean enableTrack = true;
        private boolean testServer;

        public String getAppToken() {
            return appToken;
        }

        public boolean isDebug() {
            return isDebug;
        }

        /**
         * 是否调试模式
         */
        public AdConfigBuilder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 是否测试设备
         */
        public AdConfigBuilder testDevice(boolean testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        /**
         * 是否开启严格模式
         */
        public AdConfigBuilder strictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        /**
         * 是否开启优化
         */
        public AdConfigBuilder optimization(boolean optimization) {
            this.optimization = optimization;
            return this;
        }

        /**
         * 是否开启gdpr
         */
        public AdConfigBuilder enableTrack(boolean enableTrack) {
            this.enableTrack = enableTrack;
            return this;
        }

        /**
         * 设置appToken，可用 "_" 分隔在其后附带 adx token
         */
        public AdConfigBuilder setAppToken(String appToken) {
            if (TextUtils.isEmpty(appToken)) {
                throw new IllegalArgumentException("please enter useful token");
            }

            // One part sets the app token and, if no adx token is set yet, also uses the whole
            // input as the adx token. Two parts set both; for example, "abc_xyz" gives abc and
            // xyz. Three or more parts change neither. String.split drops trailing empty parts, so
            // "abc_" counts as one part and the adx token becomes "abc_".
            String [] tokenArray = appToken.split("_");
            if ( tokenArray.length == 1 ) {
                this.appToken = tokenArray[0];
                if (TextUtils.isEmpty(this.adxToken)) {
                    this.adxToken = appToken;
                }
            } else if ( tokenArray.length == 2 ) {
                this.appToken = tokenArray[0];
                this.adxToken = tokenArray[1];
            }

            return this;
        }

        public int getAppId() {
            return this.appId;
        }

        public AdConfigBuilder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        /**
         *  appId 和 adx id 使用 "_" 分隔
         */
        public AdConfigBuilder setAppId(String appId) {

            if ( TextUtils.isEmpty(appId) ) {
                throw new IllegalArgumentException("id is is null");
            }

            // Same rule for numeric ids. One part sets the app id and copies it to the adx id
            // while that is still -1. Two parts set both; for example, "12_34" gives 12 and 34.
            // Three or more parts change nothing. A non-numeric part makes Integer.parseInt throw
            // NumberFormatException.
            String[] appIdArray = appId.split("_");

            if (appIdArray.length == 1) {
                this.appId = Integer.parseInt(appIdArray[0]);
                if ( this.adxAppId == -1) {
                    this.adxAppId = this.appId;
                }
            } else if ( appIdArray.length == 2 ) {
                this.appId = Integer.parseInt(appIdArray[0]);
                this.adxAppId = Integer.parseInt(appIdArray[1]);
            }

            return this;
        }

        @Deprecated
        public AdConfigBuilder setAdxToken(String adxToken) {
            if (TextUtils.isEmpty(adxToken)) {
                throw new RuntimeException("please enter useful token");
            }
            // A value set before a one-part setAppToken is kept, while a two-part setAppToken
            // overwrites it.
            this.adxToken = adxToken;
            return this;
        }

        @Deprecated
        public String getAdxToken() {
            return this.adxToken;
        }

        @Deprecated
        public AdConfigBuilder setAdxAppId(int adxAppId) {
            this.adxAppId = adxAppId;
            return this;
        }

        @Deprecated
        public int getAdxAppId() {
            return adxAppId;
        }

        public AdConfigBuilder setAdAttrShow(boolean adAttrShow) {
            this.adAttrShow = adAttrShow;
            return this;
        }

        public AdConfigBuilder testServer(boolean testServer) {
            this.testServer = testServer;
            return this;
        }

        public AdConfigBuilder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public AdConfigBuilder setSilence(int silenceDays) {
            // 0 or a negative value, including the default -1, leaves silence off unless a
            // positive length is later stored in preferences.
            this.silenceDays = silenceDays;
            return this;
        }

        /**
         * 是否开启联盟功能
         */
        public AdConfigBuilder initAlliance(boolean initAlliance) {
            this.isInitAlliance = initAlliance;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        /**
         * 是否使用媒介view
         */
        public AdConfigBuilder useMediaView(boolean isUse) {
            this.isUseMediaView = isUse;
            return this;
        }
    }

    /**
     * TAdManager, as the enclosing class, writes some private fields directly, for example isDebug
     * in init and silenceDays in checkSilencePeriod; the public getters only read.
     */
    public static final class AdConfig {

        private String appToken = "";
        private boolean isDebug = false;
        private int appId = -1;
        private String adxToken = "";
        private int adxAppId = -1;
        private boolean testDevice = false;
        private boolean adAttrShow;
        private boolean enableGdpr;
        private boolean testServer;
        private boolean strictMode;
        private boolean optimization;
        private boolean lite;
        private int silenceDays = -1;

        private Handler handler;

        private boolean isInitAlliance = true;
        private boolean isUseMediaView = true;

        public AdConfig(AdConfigBuilder builder) {
            this.appToken = builder.getAppToken();
            this.isDebug = builder.isDebug();
            this.appId = builder.getAppId();
            this.adxAppId = builder.getAdxAppId();
            this.adxToken = builder.getAdxToken();
            this.testDevice = builder.testDevice;
            this.adAttrShow = builder.adAttrShow;
            // The builder's enableTrack becomes enableGdpr and lite always starts false; the
            // handler is the same object the builder held.
            this.enableGdpr = builder.enableTrack;
            this.lite = false;
            this.strictMode = builder.strictMode;
            this.testServer = builder.testServer;
            this.optimization = builder.optimization;
            this.handler = builder.handler;
            this.silenceDays = builder.silenceDays;
            this.isInitAlliance = builder.isInitAlliance;
            this.isUseMediaView = builder.isUseMediaView;
        }

        public String getAppToken() {
            return appToken;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public int getAppId() {
            return appId;
        }

        public String getAdxToken() {
            return adxToken;
        }

        public int getAdxAppId() {
            return this.adxAppId;
        }

        public boolean isTestDevice() {
            return testDevice;
        }

        public boolean isAdAttrShow() {
            return adAttrShow;
        }

        public boolean isEnableGDPR() {
            return enableGdpr;
        }

        public boolean isLite() {
            return lite;
        }

        public Handler getHandler() {
            return handler;
        }

        public boolean isOptimization() {
            return optimization;
        }

        public int getSilenceDays() {
            return silenceDays;
        }

        public boolean isInitAlliance() {
            return isInitAlliance;
        }

        public boolean isUseMediaView() {
            return isUseMediaView;
        }
    }

}
