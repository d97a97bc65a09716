package com.zero.common.base;

import android.content.Context;

import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;

/**
 * Base of a network's interstitial: loadAd builds the network ad (initInterstitial) and loads it
 * (onInterstitialStartLoad); show shows a loaded ad full screen and reports the impression.
 */
public abstract class BaseInterstitial extends BaseAd {

    public BaseInterstitial(Context context, String cid, String placementId, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
    }

    @Override
    public int getAdType() {
        return Constants.AdType.INTERSTITIAL;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initInterstitial();
        onInterstitialStartLoad();
    }

    public void show() {
        // An ad that is not loaded is skipped silently: it is not shown and no impression is
        // reported.
        if (isLoaded()) {
            onInterstitialShow();
            // The impression is reported only after onInterstitialShow returns.
            adImpression();
        }
    }

    public abstract boolean isLoaded();

    protected abstract void initInterstitial();

    protected abstract void onInterstitialStartLoad();

    protected abstract void onInterstitialShow();
}
