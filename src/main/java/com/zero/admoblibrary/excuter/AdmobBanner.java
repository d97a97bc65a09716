/*
 * Banner adapter around an SDK AdView. getBanner builds the view once, onBannerLoad requests an ad
 * for it, onBannerShow makes it visible and onBannerDestroy releases it. SDK listener callbacks
 * become the base class's adLoaded, adFailedToLoad, adClicked and adClosed events. The view must
 * be created through getBanner before onBannerLoad, because a load does nothing while adView is
 * null.
 */
package com.zero.admoblibrary.excuter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zero.admoblibrary.util.PlatformUtil;
import com.zero.common.base.BaseBanner;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.ta.common.gif.ICustomGifView;

public class AdmobBanner extends BaseBanner {
    private AdView adView;
    /**
     * Size code from the constructor; createAdView maps it to an SDK AdSize.
     */
    private int bannerSize;

    @Override
    protected View getBanner() {
        return createAdView();
    }

    public AdmobBanner(Context context, final String recoId,
                       final String placementId, int bannerSize) {
        this(context, recoId, placementId, bannerSize, null);
    }

    public AdmobBanner(Context context, final String recoId,
                       final String placementId, int bannerSize, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
        this.bannerSize = bannerSize;
        AdLogUtil.Log().d("AdmobBanner", "placemen id:=" + placementId + ",bannerSize:=" + bannerSize);
    }


    /**
     * Builds the AdView on the first call and returns the same one afterwards. It returns null if
     * the stored context has been cleared, so callers must handle a null view. The view is created
     * on the application context, not the stored context itself.
     */
    protected AdView createAdView() {
        if (adView == null && mContext != null && mContext.get() != null) {
            adView = new AdView(mContext.get().getApplicationContext());

            adView.setAdUnitId(mPlacementId);

            // Code 0 and any unknown value give BANNER, 1 and 3 give LARGE_BANNER, and 2 gives
            // MEDIUM_RECTANGLE. For example, bannerSize 5 falls to the default BANNER.
            switch (bannerSize) {
                case 0:
                    adView.setAdSize(AdSize.BANNER);
                    break;
                case 1:
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    break;
                case 2:
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    break;
                case 3:
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    break;
                default:
                    adView.setAdSize(AdSize.BANNER);
                    break;
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdLogUtil.Log().e("AdmobBanner", "banner onAdClosed");
                    AdmobBanner.this.adClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdLogUtil.Log().e("AdmobBanner", "banner onAdFailedToLoad:" + errorCode);
                    // The SDK error code is passed on unchanged, with an empty message.
                    AdmobBanner.this.adFailedToLoad(new TAdErrorCode(errorCode, ""));

                }

                @Override
                public void onAdLeftApplication() {
                    AdLogUtil.Log().e("AdmobBanner", "banner onAdClicked");
                    AdmobBanner.this.adClicked();

                }

                @Override
                public void onAdLoaded() {
                    AdLogUtil.Log().d("AdmobBanner", "banner onAdLoaded");
                    AdmobBanner.this.adLoaded();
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
        return adView;
    }


    @Override
    protected void onBannerLoad() {
        if (adView != null) {
            try {

                adView.loadAd(PlatformUtil.getAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AdLogUtil.Log().d("AdmobBanner", "admob banner load mPlacementId:" + mPlacementId);
    }

    @Override
    protected void onBannerShow(ICustomGifView icustomGif) {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBannerDestroy() {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        AdLogUtil.Log().d("AdmobBanner", "banner destroy");
    }

}
