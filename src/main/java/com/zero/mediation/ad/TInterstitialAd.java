/*
 * Ties interstitial loading into BaseMediationAd. It accepts only the interstitial ad type, uses
 * an InterstitialAdapter as its cache loader and builds each network's ad through
 * createInterstitial. show asks that loader for its best ad and shows it as a BaseInterstitial.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.util.Log;

import com.zero.common.base.BaseInterstitial;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.interstitial.InterstitialAdapter;
import com.zero.mediation.loader.CacheAdLoader;

import java.util.List;

/**
 * Mediation ad for interstitials, ad type 2. The concrete ad comes from createInterstitial, which
 * returns null here and is meant to be overridden.
 */
public class TInterstitialAd extends BaseMediationAd {
    @Override
    protected boolean isSupportedAdType(int adType) {
        return adType == Constants.AdType.INTERSTITIAL;
    }

    @Override
    public int getAdt() {
        return Constants.AdType.INTERSTITIAL;
    }

    @Override
    protected CacheAdLoader createMediationAd() {
        // The adapter is built from the slot id and the request body held at the moment
        // createMediationAd is called.
        return new InterstitialAdapter(slotId, mAdRequestBody);
    }

    public TInterstitialAd(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected Iad createAd(Context context, ResponseBody body, NetWork network) {
        // The base's generic factory is routed to the interstitial one, so a subclass overrides
        // only createInterstitial; while that returns null, no ad is built.
        return createInterstitial(context, body, network);
    }

    protected BaseInterstitial createInterstitial(Context context, ResponseBody body, NetWork network) {
        return null;
    }

    /**
     * Left empty, so loading alone triggers nothing here; an ad is only used when show asks for
     * it.
     */
    @Override
    protected void onAdsLoaded(List cacheAd) {
    }

    /**
     * Shows the best cached ad; a missing ad or any exception is logged and goes no further.
     */
    public void show() {
        try {
            if (getMediationAd() != null) {
                // The cast expects the loader's best ad to be a BaseInterstitial; any other type
                // throws ClassCastException, which the catch below logs.
                BaseInterstitial interstitial = (BaseInterstitial) getMediationAd().getBestAd();
                if (interstitial != null) {
                    interstitial.show();
                } else {
                    AdLogUtil.Log().e("TInterstitialAd", "no ad or ad is expired");
                }
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("TInterstitialAd", "exception:" + Log.getStackTraceString(e));
        }
    }
}
