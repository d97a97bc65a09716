/*
 * Registers tan as one ad source of the mediation layer. init starts TanManager from the source
 * config, and setTestMode chooses the server mode that request URLs read. The getters return the
 * tan adapter classes for each format, or null for formats the source lacks.
 */
package com.zero.tanlibrary.check;

import android.content.Context;

import com.zero.adxlibrary.holder.NativeAdViewHolder;
import com.zero.common.base.BaseBanner;
import com.zero.common.base.BaseEntirety;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.base.BaseNative;
import com.zero.common.base.BaseNativeViewHolder;
import com.zero.common.base.BaseRewarded;
import com.zero.common.base.BaseSplash;
import com.zero.common.bean.AdSourceConfig;
import com.zero.common.interfacz.IBaseAdSummary;
import com.zero.tan.config.ServerManager;
import com.zero.tan.config.TanManager;
import com.zero.tanlibrary.excuter.TanBanner;
import com.zero.tanlibrary.excuter.TanInterstitia;
import com.zero.tanlibrary.excuter.TanNativeAd;
import com.zero.tanlibrary.excuter.TanSplashAd;

/**
 * The tan source of the mediation: starts TanManager and hands out the tan adapters.
 */
public class ExistsCheck implements IBaseAdSummary {

    @Override
    public void init(Context context, AdSourceConfig config) {
        // The numeric app id is passed on as a string, together with the debug and lite flags.
        TanManager.init(new TanManager.AdConfigBuilder()
                .setAppId(String.valueOf(config.appId))
                .setDebug(config.isDebug)
                .setLite(config.isLite)
                .build());
    }

    @Override
    public boolean checkExist() {
        // Reports the source as present whenever this class is loaded.
        return true;
    }

    @Override
    public void setTestMode(boolean isTestMode) {
        // The mode chosen here decides, for example, whether MediaConfigRequest calls the release
        // or the test config endpoint.
        ServerManager.setAppModle(isTestMode ? ServerManager.TEST : ServerManager.APP_RELEASE);
    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return TanBanner.class;
    }

    @Override
    public Class<? extends BaseEntirety> getEntiretyClass() {
        // null means this source offers no entirety ad.
        return null;
    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return TanInterstitia.class;
    }

    @Override
    public Class<? extends BaseRewarded> getRewardedClass() {
        // No rewarded adapter is provided either.
        return null;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        return TanSplashAd.class;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        return TanNativeAd.class;
    }

    @Override
    public int getAdSource() {
        // Source id 1 identifies this ad network to the common layer.
        return 1;
    }

    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        // Native views use the view holder from the adx library package.
        return NativeAdViewHolder.class;
    }
}
