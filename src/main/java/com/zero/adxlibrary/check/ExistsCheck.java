/*
 * Registers the ADX network with the common ad layer. init builds the ADX configuration from the
 * source config's token, app id, debug and lite flags, plus a fixed SSP version string. checkExist
 * always reports true. The class getters supply the banner, interstitial, splash, native and
 * native view holder types and return null for the entirety and rewarded slots. setTestMode
 * switches the server setting between its two modes.
 */
package com.zero.adxlibrary.check;

import android.content.Context;

import com.zero.adx.config.AdxManager;
import com.zero.adx.config.AdxServerConfig;
import com.zero.adxlibrary.excuter.AdxBanner;
import com.zero.adxlibrary.excuter.AdxInterstitia;
import com.zero.adxlibrary.excuter.AdxNative;
import com.zero.adxlibrary.excuter.AdxSplash;
import com.zero.adxlibrary.holder.NativeAdViewHolder;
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

/**
 * 存在的检测
 */
public class ExistsCheck implements IBaseAdSummary {


    /**
     * Has an empty body and does nothing.
     */
    public void check() {
    }

    @Override
    public void init(Context context, AdSourceConfig config) {
        // Reads config fields directly, so a null config throws NullPointerException before
        // anything is built.
        AdxManager.init(new AdxManager.AdConfigBuilder()
                .setAppToken(config.token)
                .setAppId(config.appId)
                .setDebug(config.isDebug)
                .setLite(config.isLite)
                .setSspVersion("1.6.0.2")
                .build());
    }

    @Override
    public boolean checkExist() {
        return true;
    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return AdxBanner.class;
    }

    @Override
    public Class<? extends BaseEntirety> getEntiretyClass() {
        // Returns null because no entirety type is given for this source.
        return null;
    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return AdxInterstitia.class;
    }

    @Override
    public Class<? extends BaseRewarded> getRewardedClass() {
        // Returns null because no rewarded type is given for this source.
        return null;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        return AdxSplash.class;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        return AdxNative.class;
    }

    @Override
    public int getAdSource() {
        // The source id identifies this ad network to the common layer.
        return Constants.AllianceType.ADX;
    }

    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return NativeAdViewHolder.class;
    }

    @Override
    public void setTestMode(boolean isTestMode) {
        // 1: 测试服务器, 0: 正式服务器
        if (isTestMode) {
            // The boolean is mapped to 1 or 0 rather than passed through.
            AdxServerConfig.setAppModle(1);
        } else {
            AdxServerConfig.setAppModle(0);
        }
    }

}
