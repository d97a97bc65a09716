/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the app
 * calls. Loads are answered on the main looper without any network: an ad unit id gives a loaded ad,
 * none gives AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public final class MobileAds {
    private static final Map<Context, RewardedVideoAd> REWARDED = new WeakHashMap<>();

    private MobileAds() {
    }

    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    /** One rewarded video ad per context, as the SDK hands out. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd ad = REWARDED.get(context);
        if (ad == null) {
            ad = new RewardedVideoAd();
            REWARDED.put(context, ad);
        }
        return ad;
    }
}
