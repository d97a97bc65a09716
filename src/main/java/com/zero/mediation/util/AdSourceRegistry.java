/*
 * Loads each ad source's check class by reflection from a fixed name table and records whether it
 * could be created. It initializes each created source with settings from the app's ad config and
 * stores the per-format ad classes it reports, keyed by source name. init must run before the
 * availability checks and class getters, because they read the maps it fills. The id and code
 * lookups turn numeric source identifiers back into the same names used as map keys.
 */
package com.zero.mediation.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zero.common.base.BaseBanner;
import com.zero.common.base.BaseEntirety;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.base.BaseNative;
import com.zero.common.base.BaseNativeViewHolder;
import com.zero.common.base.BaseRewarded;
import com.zero.common.base.BaseSplash;
import com.zero.common.bean.AdSourceConfig;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.IBaseAdSummary;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.config.TAdManager;

import java.util.HashMap;

/**
 * Description:广告平台初始化
 *
 */
public class AdSourceRegistry {

    private  static String TAG ="PlfmExistsUtil";
    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads never see a
     * partly built instance.
     */
    private static volatile AdSourceRegistry instance;
    /***所有渠道*/
    private static final String[] sourceNames = {"admob", "fan", "tan", "adx", "criteo","mopub","unity"};
    /**
     * Maps a source name to the full name of its check class; a name in sourceNames with no key
     * here, such as mopub, looks up to null.
     */
    private static final HashMap<String, String> sourceClassNames = new HashMap<>();

    static {
        sourceClassNames.put("admob", "com.zero.admoblibrary.check.ExistsCheck");
        sourceClassNames.put("fan", "com.zero.fblibrary.excuter.check.ExistsCheck");
        sourceClassNames.put("tan", "com.zero.tanlibrary.check.ExistsCheck");
        sourceClassNames.put("adx", "com.zero.adxlibrary.check.ExistsCheck");
        sourceClassNames.put("criteo", "com.zero.criteolibrary.check.ExistsCheck");
        sourceClassNames.put("unity", "com.zero.unitylibrary.check.ExistsCheck");
    }

    /**
     * Source name to whether its check class could be instantiated; init puts one entry for every
     * name in sourceNames.
     */
    private HashMap<String, Boolean> sourceInitStatus = new HashMap<>();

    /**
     * Per-format maps from source name to the ad class the source reports; only sources whose
     * check class was created get entries.
     */
    private HashMap<String, Class<? extends BaseBanner>> bannerClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseInterstitial>> interstitialClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseNative>> nativeClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseNativeViewHolder>> nativeViewHolderClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseSplash>> splashClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseEntirety>> entiretyClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseRewarded>> rewardedClasses = new HashMap<>();

    public static AdSourceRegistry getInstance() {
        if (instance == null) {
            synchronized (AdSourceRegistry.class) {
                if (instance == null) {
                    instance = new AdSourceRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Runs initSource for each name in array order; calling it again builds fresh instances and
     * overwrites every entry.
     */
    public void init(@NonNull Context context, TAdManager.AdConfig adConfig) {
        if (sourceInitStatus ==null){
            sourceInitStatus= new HashMap<>();
        }
        for (String sourceName : sourceNames) {
            initSource(context, sourceName, adConfig);
        }
    }

    /**
     * Failing to create the check class only marks the source unavailable. A failure while
     * configuring it or in summary.init is logged, and its ad classes are still registered.
     */
    private void initSource(@NonNull Context context, @NonNull String sourceName, @NonNull TAdManager.AdConfig adConfig) {
        String className = getSourceClassName(sourceName);
        IBaseAdSummary summary = null;
        boolean initSuccess = true;
        try {
            // The class needs a public no-argument constructor and must implement IBaseAdSummary;
            // a missing class, a null name (Class.forName throws NullPointerException) or a wrong
            // type all end in the catch.
            summary = (IBaseAdSummary) Class.forName(className).newInstance();
        } catch (Exception e) {
            initSuccess = false;
        }
        sourceInitStatus.put(sourceName, initSuccess);
        if (initSuccess) {
            try {
                AdSourceConfig sourceConfig = new AdSourceConfig();
                sourceConfig.isDebug = adConfig.isDebug();
                sourceConfig.testDevice = adConfig.isTestDevice();
                sourceConfig.isLite = adConfig.isLite();
                // ADX takes its own app id and token; every other source shares the general pair.
                if (summary.getAdSource() == Constants.AllianceType.ADX) {
                    sourceConfig.appId = adConfig.getAdxAppId();
                    sourceConfig.token = adConfig.getAdxToken();
                } else {
                    sourceConfig.appId = adConfig.getAppId();
                    sourceConfig.token = adConfig.getAppToken();
                }
                // The handler goes into a static AdSourceConfig field shared by all sources; only
                // without one, and with optimization on, does the config create its own.
                if (adConfig.getHandler() != null) {
                    AdSourceConfig.handler = adConfig.getHandler();
                } else if (adConfig.isOptimization()) {
                    sourceConfig.createHandler();
                }
                sourceConfig.isInitAlliance = adConfig.isInitAlliance();
                // Static too, so every source sees the value from the last source initialized.
                AdSourceConfig.isUseMediaView = adConfig.isUseMediaView();
                summary.init(context, sourceConfig);
            }catch (Throwable e){
                AdLogUtil.Log().e(TAG, "ad source init error source:"+sourceName +" error:"+e.getMessage());
            }
            // Safe to call here, since summary is non-null whenever initSuccess is true.
            bannerClasses.put(sourceName, summary.getBannerClass());
            interstitialClasses.put(sourceName, summary.getInterClass());
            nativeClasses.put(sourceName, summary.getNativeClass());
            nativeViewHolderClasses.put(sourceName, summary.getNativeViewHolderClass());
            splashClasses.put(sourceName, summary.getSplashClass());
            entiretyClasses.put(sourceName, summary.getEntiretyClass());
            rewardedClasses.put(sourceName, summary.getRewardedClass());
        }
    }

    /**
     * Only tan and adx receive the flag, each through a freshly created check instance rather than
     * anything init stored.
     */
    public void setTestMode(boolean test) {
        if (sourceNames == null || sourceNames.length == 0) {
            AdLogUtil.Log().e(TAG, "must init , or integrated  ad source");
        }
        for (String sourceName : sourceNames) {
            //仅 tan 和 adx 平台设置测试模式
            if ("tan".equals(sourceName)||"adx".equals(sourceName)) {
                String className = getSourceClassName(sourceName);
                try {
                    IBaseAdSummary summary = (IBaseAdSummary) Class.forName(className).newInstance();
                    summary.setTestMode(test);
                } catch (Exception e) {
                    AdLogUtil.Log().d(TAG, "new instance exception");
                }

            }
        }
    }

    private String getSourceClassName(String sourceName) {
        return sourceClassNames.get(sourceName);
    }

    /**
     * init must run first: before it the key is absent, get returns null and unboxing it throws
     * NullPointerException.
     */
    public boolean isAdmobAvailable() {
        return sourceInitStatus != null ? sourceInitStatus.get("admob").booleanValue() : false;
    }

    public boolean isFanAvailable() {
        return sourceInitStatus != null ? sourceInitStatus.get("fan").booleanValue() : false;
    }

    public boolean isTanAvailable() {
        return sourceInitStatus != null ? sourceInitStatus.get("tan").booleanValue() : false;
    }

    public boolean isAdxAvailable() {
        return sourceInitStatus != null ? sourceInitStatus.get("adx").booleanValue() : false;
    }

    /**
     * Returns the live map itself, so changes made by a caller affect the registry.
     */
    public HashMap getBannerClasses() {
        return bannerClasses;
    }

    public HashMap getInterstitialClasses() {
        return interstitialClasses;
    }

    public HashMap getNativeClasses() {
        return nativeClasses;
    }

    /** The class key of a source id: its source name. */
    public static String getClassKeyById(int id) {
        return getSourceNameById(id);
    }

    /**
     * Null for a source that was never registered.
     */
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass(String sourceName) {
        return nativeViewHolderClasses.get(sourceName);
    }

    public HashMap getSplashClasses() {
        return splashClasses;
    }

    public HashMap getEntiretyClasses() {
        return entiretyClasses;
    }

    public HashMap getRewardedClasses() {
        return rewardedClasses;
    }


    /**
     * Maps an AllianceType constant to the name used as a map key; an id with no case gives null.
     */
    public static String getSourceNameById(int id) {
        String sourceName = null;
        switch (id) {
            case Constants.AllianceType.FAN:
                sourceName = "fan";
                break;
            case Constants.AllianceType.ADMOB:
                sourceName = "admob";
                break;
            case Constants.AllianceType.TAN:
                sourceName = "tan";
                break;
            case Constants.AllianceType.ADX:
                sourceName = "adx";
                break;
            case Constants.AllianceType.CRITEO:
                sourceName = "criteo";
                break;
            case Constants.AllianceType.UNITY:
                sourceName = "unity";
                break;
        }
        return sourceName;
    }

    /**
     * The same mapping keyed by negative codes; unity, mopub and any unlisted value give null.
     */
    public static String getSourceNameByCode(int code){
        String sourceName = null;
        switch (code) {
            case -61:
                sourceName = "fan";
                break;
            case -62:
                sourceName = "admob";
                break;
            case -60:
                sourceName = "tan";
                break;
            case -65:
                sourceName = "adx";
                break;
            case -66:
                sourceName = "criteo";
                break;
        }
        return sourceName;
    }
}
