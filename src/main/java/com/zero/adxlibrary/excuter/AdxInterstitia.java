/*
 * Ties the mediation's interstitial lifecycle to the ta layer's PlatformInterstitialAd for adx.
 * initInterstitial must run before load, show or isLoaded, because they act only on the ad it
 * creates. Without a live context it creates nothing, so loads do nothing and isLoaded stays
 * false. Listener events become the base class's loaded, failed, clicked and closed calls.
 * destroyAd runs the base teardown, then destroys and drops the ad.
 */
package com.zero.adxlibrary.excuter;

import android.content.Context;

import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.interstitial.PlatformInterstitialAd;

/**
 * Interstitial adapter over the ta layer's PlatformInterstitialAd, which shows the ad in TAdActivity.
 */
public class AdxInterstitia extends BaseInterstitial {
    /**
     * Null before initInterstitial, when the context was gone at that point, and after destroyAd.
     */
    private PlatformInterstitialAd interstitialAd;

    public AdxInterstitia(Context context, String recoId, String placementId, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
        AdLogUtil.Log().d("AdxInterstitia", "placemen id:=" + mPlacementId);
    }

    /**
     * The ad source of the ta layer that serves this adapter: 2 is adx.
     */
    protected int getTaSource() {
        return ComConstant.ADX;
    }

    @Override
    protected void initInterstitial() {
        if (mContext != null && mContext.get() != null) {
            interstitialAd = new PlatformInterstitialAd(mContext.get().getApplicationContext(), getTaSource(), mPlacementId);
            interstitialAd.setAdRequest(new TaRequest.TaRequestBuild().setListener(new TaListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded();
                }

                @Override
                public void onError(TaErrorCode errorCode) {
                    // The ta code and message are copied unchanged into the common error.
                    adFailedToLoad(new TAdErrorCode(errorCode.getErrorCode(), errorCode.getErrorMessage()));
                }

                @Override
                public void onTimeOut() {
                    // A ta timeout is reported as the common network timeout error.
                    adFailedToLoad(TAdErrorCode.NETWORK_TIMEOUT_ERROR);
                }

                @Override
                public void onAdClicked() {
                    adClicked();
                }

                @Override
                public void onAdClosed() {
                    adClosed();
                }
            }).build());
        }
    }

    @Override
    protected void onInterstitialStartLoad() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
        AdLogUtil.Log().d("AdxInterstitia", "interstitial load mPlacementId:" + mPlacementId);
    }

    @Override
    protected void onInterstitialShow() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        // False whenever no ad exists, so an ad that was never created or was already destroyed
        // never counts as loaded.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void destroyAd() {
        // The base teardown runs first; the ta ad is destroyed and the log written only when one
        // exists.
        super.destroyAd();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            AdLogUtil.Log().d("AdxInterstitia", "destroy");
        }
    }
}
