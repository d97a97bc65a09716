package com.zero.ta.api.adx;

import android.content.Context;

import com.zero.ta.api.base.InterstitialApi;

/**
 * Interstitial ad of the adx network. Implementation refer to {@link InterstitialApi}
 */
public class AInterstitial extends InterstitialApi {

    /**
     * Adds no behaviour; everything is done by InterstitialApi.
     */
    public AInterstitial(Context context, String placementId) {
        super(context, placementId);
    }
}
