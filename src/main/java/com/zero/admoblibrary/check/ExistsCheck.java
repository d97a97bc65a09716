/*
 * Sets up this ad source for the shared ad framework. init starts the Mobile Ads SDK, can register
 * a test device, and sets the handler that native loads later post to. The getters name the
 * adapter class for each ad format. init should run before any native load, because AdmobNative
 * posts its request through PlatformUtil.handler, and here only init assigns it.
 */
package com.zero.admoblibrary.check;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.util.MD5;
import com.zero.admoblibrary.excuter.AdmobBanner;
import com.zero.admoblibrary.excuter.AdmobInterstitia;
import com.zero.admoblibrary.excuter.AdmobNative;
import com.zero.admoblibrary.excuter.AdmobRewardedVideo;
import com.zero.admoblibrary.holder.NativeAdViewHolder;
import com.zero.admoblibrary.util.PlatformUtil;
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

public class ExistsCheck implements IBaseAdSummary {


    @Override
    public void init(final Context context, AdSourceConfig config) {
        AdLogUtil.Log().d("admob", "isInitAlliance = " + config.isInitAlliance);

        // SDK start-up is added to the pool manager as a task instead of running inline, and any
        // exception from it is only logged, so init itself does not fail.
        if (config.isInitAlliance) {
            TranssionPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        MobileAds.initialize(context);
                    } catch (Exception e) {
                        AdLogUtil.Log().e("ExistsCheck", "initialize exception");
                    }
                }
            });
        }

        // With testDevice set, the device is registered as a test device by its Android ID, hashed
        // with MD5 and upper-cased. If reading the secure setting throws, the ID from DeviceInfo
        // is used instead.
        if (config.testDevice) {
            String androidID = null;
            try {
                androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                androidID = DeviceInfo.getAndroidID();
            }
            PlatformUtil.addTestDevices(MD5.MD5Encode(androidID).toUpperCase());
        }

        // Copies the static handler from the config into PlatformUtil. AdmobNative posts its load
        // requests to it.
        PlatformUtil.handler = AdSourceConfig.handler;
    }

    @Override
    public void setTestMode(boolean isTest) {
    }

    @Override
    public boolean checkExist() {
        // Always reports this source as available; no check is made.
        return true;
    }

    @Override
    public int getAdSource() {
        return Constants.AllianceType.ADMOB;
    }

    public void check() {

    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return AdmobInterstitia.class;
    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return AdmobBanner.class;
    }


    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return NativeAdViewHolder.class;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        return AdmobNative.class;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        // No splash or entirety adapter exists for this source, so callers get null for both
        // formats.
        return null;
    }

    @Override
    public Class<? extends BaseEntirety> getEntiretyClass() {
        return null;
    }

    @Override
    public Class<? extends BaseRewarded> getRewardedClass() {
        return AdmobRewardedVideo.class;
    }

}
