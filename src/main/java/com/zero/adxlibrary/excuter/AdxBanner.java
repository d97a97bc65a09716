/*
 * Ties the mediation's banner lifecycle to the ta layer's BannerAd for adx. Whichever of getBanner
 * or onBannerLoad runs first builds the view and the BannerAd, and the listener turns ta events
 * into the base class's loaded, failed, clicked and closed calls. Load and show act only while a
 * BannerAd exists. Destroy releases it and clears the view, so a later call builds fresh ones.
 */
package com.zero.adxlibrary.excuter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zero.common.base.BaseBanner;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.ta.banner.BannerAd;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.gif.ICustomGifView;

/**
 * Banner adapter over the ta layer's BannerAd, which renders the adx reply into its own container.
 */
public class AdxBanner extends BaseBanner {
    /**
     * Null until a view is built with a live context, and again after destroy.
     */
    private BannerAd bannerAd;
    private RelativeLayout bannerView;
    private int bannerSize;

    public AdxBanner(Context context, String recoId, String placementId, int bannerSize, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
        this.bannerSize = bannerSize;
        AdLogUtil.Log().d("AdxBanner", "placemen id:=" + placementId + ",bannerSize:=" + bannerSize);
    }

    /**
     * The ad source of the ta layer that serves this adapter: 2 is adx.
     */
    protected int getTaSource() {
        return ComConstant.ADX;
    }

    @Override
    protected View getBanner() {
        return createBannerView();
    }

    /**
     * BannerAd lays its ad out in a RelativeLayout inside a RelativeLayout, so the view handed to
     * the mediation is the outer one.
     */
    private View createBannerView() {
        // Built at most once per lifecycle; if the context reference is gone, this returns null
        // and no BannerAd exists, so load and show do nothing.
        if (bannerView == null && mContext != null && mContext.get() != null) {
            Context context = mContext.get().getApplicationContext();
            bannerView = new RelativeLayout(context);
            RelativeLayout container = new RelativeLayout(context);
            // The inner container fills the width and wraps its height; BannerAd draws into the
            // inner one, and the outer one is returned.
            bannerView.addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            bannerAd = new BannerAd(context, container, getTaSource(), mPlacementId);
            bannerAd.setAdRequest(new TaRequest.TaRequestBuild().setListener(new TaListener() {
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
        return bannerView;
    }

    @Override
    protected void onBannerLoad() {
        // Makes sure a BannerAd exists even when getBanner has not run yet, since loading needs
        // it.
        createBannerView();
        if (bannerAd != null) {
            bannerAd.loadAd();
        }
        AdLogUtil.Log().d("AdxBanner", "banner load mPlacementId:" + mPlacementId);
    }

    @Override
    protected void onBannerShow(ICustomGifView icustomGif) {
        if (bannerAd != null) {
            bannerAd.show(icustomGif);
        }
    }

    @Override
    protected void onBannerDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // Cleared so that the next getBanner or load builds a new view and a new BannerAd.
        bannerView = null;
        AdLogUtil.Log().d("AdxBanner", "banner destroy");
    }
}
