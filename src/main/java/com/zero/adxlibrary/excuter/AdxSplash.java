/*
 * Adapts the ta layer's SplashAd to the mediation splash base. The first load builds one SplashAd
 * with the application context and a fresh RelativeLayout as its container, and every load then
 * calls SplashAd.loadAd. The TaListener given in the request turns each ta callback into the
 * base's matching report: adLoaded, adFailedToLoad, adImpression, adClicked or adClosed. show
 * moves that container into the caller's WrapTadView before asking SplashAd to draw. destroyAd
 * releases the SplashAd and drops the container, so a later load builds both again.
 */
package com.zero.adxlibrary.excuter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zero.common.base.BaseSplash;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.splash.SplashAd;

/**
 * Splash adapter over the ta layer's SplashAd: it shows the splash cached by the previous launch in
 * its own container and fetches the next one.
 */
public class AdxSplash extends BaseSplash {
    private SplashAd splashAd;
    private RelativeLayout container;

    public AdxSplash(Context context, String recoId, String placementId, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
        AdLogUtil.Log().d("AdxSplash", "placemen id:=" + placementId);
    }

    /**
     * The ad source of the ta layer that serves this adapter: 2 is adx.
     */
    protected int getTaSource() {
        return ComConstant.ADX;
    }

    @Override
    protected void onSplashStartLoad() {
        // Built only while no SplashAd exists and the held context is still available; later loads
        // reuse the same SplashAd and container.
        if (splashAd == null && mContext != null && mContext.get() != null) {
            // The application context is used so that the SplashAd and its container do not depend
            // on the lifetime of the context passed in.
            Context context = mContext.get().getApplicationContext();
            container = new RelativeLayout(context);
            splashAd = new SplashAd(context, container, getTaSource(), mPlacementId);
            splashAd.setAdRequest(new TaRequest.TaRequestBuild().setListener(new TaListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded();
                }

                @Override
                public void onError(TaErrorCode errorCode) {
                    // The ta error's code and message are copied into a mediation TAdErrorCode,
                    // while a timeout reports the fixed NETWORK_TIMEOUT_ERROR (10001) instead.
                    adFailedToLoad(new TAdErrorCode(errorCode.getErrorCode(), errorCode.getErrorMessage()));
                }

                @Override
                public void onTimeOut() {
                    adFailedToLoad(TAdErrorCode.NETWORK_TIMEOUT_ERROR);
                }

                @Override
                public void onAdShow() {
                    adImpression();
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
        // Runs for both a new and a reused SplashAd; if the context was already gone on the first
        // load, nothing is loaded.
        if (splashAd != null) {
            splashAd.loadAd();
        }
    }

    @Override
    public void show(WrapTadView parent, ICustomGifView gifView) {
        // Nothing is shown before a load has built the container and the SplashAd, or after
        // destroyAd has cleared them.
        if (parent == null || container == null || splashAd == null) {
            return;
        }
        // A View can have only one parent, so the container is detached from any earlier parent
        // before it is added to the new one.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAd.show(gifView);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        // The container is dropped as well, so show returns early until the next load builds both
        // again.
        container = null;
    }
}
