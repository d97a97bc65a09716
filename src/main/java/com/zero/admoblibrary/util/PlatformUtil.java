package com.zero.admoblibrary.util;

import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zero.common.base.BaseNative;
import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared AdMob helpers: the test devices and handler set by ExistsCheck.init, the ad request, and the
 * conversion of a native ad into the common TAdNativeInfo.
 */
public class PlatformUtil {
    /**
     * Handler the native loads are posted to; null runs them on the calling thread.
     */
    public static Handler handler;

    /**
     * Static and never cleared, so every id added stays in all later requests.
     */
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(String deviceId) {
        // Null, empty and already listed ids are ignored, so repeated init keeps one entry per id.
        if (!TextUtils.isEmpty(deviceId) && !testDevices.contains(deviceId)) {
            testDevices.add(deviceId);
        }
    }

    /**
     * Builds a new request on each call, so test devices added later are included.
     */
    public static AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String deviceId : testDevices) {
            builder.addTestDevice(deviceId);
        }
        return builder.build();
    }

    /**
     * Maps a loaded native ad to TAdNativeInfo; its texts come from the ad and its source and
     * priority from the adapter that loaded it.
     */
    public static TAdNativeInfo getTAdNativeInfo(UnifiedNativeAd nativeAd, int adt, int ttl, BaseNative baseNative) {
        TAdNativeInfo info = new TAdNativeInfo();
        info.setTitle(nativeAd.getHeadline());
        info.setDescription(nativeAd.getBody());
        info.setAdCallToAction(nativeAd.getCallToAction());
        // Fixed source code of this network, as AdSourceRegistry.getSourceNameByCode reads it.
        info.setSource(-62);
        // An empty list rather than null. The wrapper reports image and icon as invalid, so only
        // the texts are used.
        info.setImageList(new ArrayList<TAdNativeInfo.Image>());
        info.setAdt(adt);
        info.setTtl(ttl);
        info.setAdSource(baseNative.getAdSource());
        info.setPriority(baseNative.getPriority());
        info.setNativeAdWrapper(new NativeAdWrapper<UnifiedNativeAd>(nativeAd, baseNative) {
            @Override
            public boolean isMaterielValid() {
                // Only the headline decides validity. Body and call to action may be missing.
                return !TextUtils.isEmpty(getNativeAd().getHeadline());
            }

            @Override
            public boolean isImageValid() {
                return false;
            }

            @Override
            public boolean isIconValid() {
                return false;
            }

            @Override
            public void destroy() {
                getNativeAd().destroy();
            }
        });
        return info;
    }
}
