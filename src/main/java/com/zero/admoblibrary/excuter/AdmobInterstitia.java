/*
 * Interstitial adapter over the SDK's InterstitialAd. onInterstitialStartLoad requests an ad,
 * onInterstitialShow displays it, isLoaded reports readiness and destroyAd drops it. SDK listener
 * callbacks feed the base class's adLoaded, adFailedToLoad, adClicked and adClosed events.
 */
package com.zero.admoblibrary.excuter;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.zero.admoblibrary.util.PlatformUtil;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;

/**
 * Interstitial adapter. initInterstitial builds the ad before each load; with no context left it
 * builds none, and the load starts no request.
 */
public class AdmobInterstitia extends BaseInterstitial {
    private InterstitialAd interstitialAd;


    public AdmobInterstitia(Context context, final String recoId,
                            final String placementId) {
        this(context, recoId, placementId, null);
    }

    public AdmobInterstitia(Context context, final String recoId,
                            final String placementId, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);

        AdLogUtil.Log().d("AdmobInterstitia", "placemen id:=" + mPlacementId);
    }

    @Override
    protected void onInterstitialStartLoad() {
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            try {
                interstitialAd.loadAd(PlatformUtil.getAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AdLogUtil.Log().d("AdmobInterstitia", "admob interstitialAd load mPlacementId:" + mPlacementId);
    }

    @Override
    protected void initInterstitial() {
        if (mContext != null && mContext.get() != null) {
            interstitialAd = new InterstitialAd(mContext.get().getApplicationContext());
            interstitialAd.setAdUnitId(mPlacementId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdLogUtil.Log().d("AdmobInterstitia", "Interstitial close");
                    AdmobInterstitia.this.adClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The SDK error code is passed on unchanged, with an empty message.
                    AdmobInterstitia.this.adFailedToLoad(new TAdErrorCode(errorCode, ""));

                }

                @Override
                public void onAdLeftApplication() {
                    AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is click");
                    AdmobInterstitia.this.adClicked();
                }

                @Override
                public void onAdLoaded() {
                    AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is Loaded");
                    AdmobInterstitia.this.adLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }

    @Override
    protected void onInterstitialShow() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean isLoaded() {
        return (interstitialAd != null) && interstitialAd.isLoaded();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        if (interstitialAd != null) {

            interstitialAd.setAdListener(null);
            interstitialAd = null;
            AdLogUtil.Log().d("AdmobInterstitia", "destroy");
        }

    }

}
