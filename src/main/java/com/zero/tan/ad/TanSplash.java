/*
 * Serves splash ads from a per-placement cache, so a launch never waits on the network. loadAd
 * reads the AdItem that SplashNetRequest.cacheSplash stored as JSON earlier, and hands it to the
 * listener. SplashNetRequest.loadByNet fetches a fresh ad through the normal request path.
 * cleanSplashItem removes the cached entry. The read side and the write side share one preference
 * key: AD_CACHE followed by the placement id.
 */
package com.zero.tan.ad;

import android.text.TextUtils;

import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.json.Tson;
import com.zero.ta.common.adapter.ISplash;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.InternalAdListener;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.tan.ad.base.TanBaseAd;
import com.zero.tan.constants.Constants;
import com.zero.tan.constants.Type;
import com.zero.tan.data.remote.bean.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash ad of the tan network: loadAd serves the ad cached by the previous launch (kept in the
 * "ta_sdk_tan" preferences under "ad_cache" plus the placement id), SplashNetRequest fetches the
 * next one.
 */
public class TanSplash extends TanBaseAd implements ISplash {

    public TanSplash(String placementId) {
        super(placementId, Type.AdType.SPLASH_NATIVE);
    }

    @Override
    public boolean loadAd() {
        // Every outcome goes through the listener; the return value is true even when nothing is
        // cached.
        AdItem item = getSplashItem(placementId);
        if (adListener != null) {
            if (item != null) {
                List<IAdBean> list = new ArrayList<>();
                list.add(item);
                adListener.onSplashCacheGet(list);
            } else {
                // With no listener set, neither the cached ad nor this error is reported.
                adListener.onError(TaErrorCode.AD_NO_CACHED);
            }
        }
        return true;
    }

    @Override
    public AdItem getSplashItem(String placementId) {
        String data = SharedPreferencesUtil.getInstance(Constants.SP_NAME).getString(Constants.AD_CACHE + placementId, null);
        // A missing or empty entry yields null. A parse failure is logged and also yields null,
        // which loadAd reports as AD_NO_CACHED.
        if (!TextUtils.isEmpty(data)) {
            try {
                return Tson.fromJson(data, AdItem.class);
            } catch (Exception e) {
                AdLogUtil.TAN.e(e.getLocalizedMessage());
            }
        }
        return null;
    }

    @Override
    public void cleanSplashItem(String placementId) {
        // Removes the entry at once rather than in the background, so a following getSplashItem no
        // longer sees it.
        SharedPreferencesUtil.getInstance(Constants.SP_NAME).removeImmediately(Constants.AD_CACHE + placementId);
    }

    @Override
    public TaNativeInfo getNativeInfo(IAdBean adBean) {
        // Anything that is not an AdItem gives null.
        return adBean instanceof AdItem ? TanNative.toNativeInfo((AdItem) adBean) : null;
    }

    /**
     * Network side of the splash cache.
     */
    public static class SplashNetRequest {

        public static boolean loadByNet(String placementId, InternalAdListener listener) {
            // Each call builds its own instance, so the listener only receives this one request's
            // result.
            TanSplash splash = new TanSplash(placementId);
            splash.setAdListener(listener);
            splash.requestAd();
            return true;
        }

        public static boolean cacheSplash(String placementId, IAdBean splashItem) {
            // A null item also fails this check, because instanceof is false for null.
            if (!(splashItem instanceof AdItem)) {
                AdLogUtil.TAN.e("splashItem is empty");
                return false;
            }
            try {
                // Replaces any earlier cached ad for the same placement. A serialization or
                // storage failure is logged and returns false.
                SharedPreferencesUtil.getInstance(Constants.SP_NAME).putString(Constants.AD_CACHE + placementId, Tson.toJson(splashItem));
                return true;
            } catch (Exception e) {
                AdLogUtil.TAN.e(e.getLocalizedMessage());
                return false;
            }
        }
    }
}
