/*
 * Wraps a banner slot in the shared mediation flow. It accepts only the banner ad type and
 * supplies a BannerAdapter, sized by the constructor's bannerSize, as its loader. It then shows
 * whatever ad that loader ranks best. Loading is left to the base class. show must be called on
 * the main thread, and it empties the given view before filling it.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.zero.common.base.BaseBanner;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.widget.WrapTadView;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.banner.BannerAdapter;
import com.zero.ta.common.gif.ICustomGifView;

import java.util.List;

public class TBannerAd extends BaseMediationAd {
    private String TAG = "TBannerAd";
    private int bannerSize;
    /**
     * Set and logged only by the four-argument constructor; no other code in this class reads it.
     */
    private int bannerNum;

    @Override
    protected boolean isSupportedAdType(int adType) {
        return adType == Constants.AdType.BANNER;
    }

    @Override
    public int getAdt() {
        return Constants.AdType.BANNER;
    }

    protected BaseBanner createBanner(Context context, ResponseBody body, NetWork network) {
        return null;
    }

    /**
     * Builds the loader from the slot id and the base class's request body, then applies the size
     * given at construction, so every loader this instance makes uses the same banner size.
     */
    @Override
    protected CacheAdLoader createMediationAd() {
        BannerAdapter bannerAdapter = new BannerAdapter(slotId, mAdRequestBody);
        bannerAdapter.setAdSize(bannerSize);
        return bannerAdapter;
    }

    public TBannerAd(Context context, String slotId, int bannerSize) {
        super(context, slotId);
        this.bannerSize = bannerSize;
        AdLogUtil.Log().d(TAG, "bannerSize:=" + this.bannerSize);
    }

    public TBannerAd(Context context, String slotId, int bannerSize, int bannerNum) {
        super(context, slotId);
        this.bannerSize = bannerSize;
        this.bannerNum = bannerNum;
        AdLogUtil.Log().d(TAG, "bannerSize:=" + this.bannerSize);
        AdLogUtil.Log().d(TAG, "bannerNum:=" + this.bannerNum);
    }

    @Override
    public void clearCurrentAd() {
        super.clearCurrentAd();
        AdLogUtil.Log().d(TAG, "TBanner destroy");
    }

    @Override
    protected Iad createAd(Context context, ResponseBody body, NetWork network) {
        return createBanner(context,body,network);
    }

    @Override
    protected void onAdsLoaded(List cacheAd) {
    }

    @Deprecated
    public void bindView(WrapTadView adView) {
    }

    public void show(WrapTadView bannerView) {
        showAd(bannerView,null);
    }

    public void show(WrapTadView bannerView, ICustomGifView cGifView) {
        showAd(bannerView,cGifView);
    }

    /**
     * Shared body of both show overloads; cGifView may be null, which is what the one-argument
     * overload passes.
     */
    private void showAd(WrapTadView bannerView,ICustomGifView cGifView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must call show in main thread");
        }
        // The view is cleared before any ad is looked up, so when the loader is missing, has no ad
        // or throws, the view is left empty instead of keeping the previous banner.
        bannerView.removeAllViews();
        CacheAdLoader mediationAd = getMediationAd();
        if (mediationAd != null) {
            try {
                // The loader's best ad is cast to BaseBanner; any failure from here on, including
                // a failed cast or an error inside the banner's show, is caught and logged, not
                // thrown to the caller.
                BaseBanner baseBanner = (BaseBanner) mediationAd.getBestAd();
                if (baseBanner != null) {
                    baseBanner.show(bannerView,cGifView);
                } else {
                    AdLogUtil.Log().e(TAG, "no ad or ad is expired");
                }
            } catch (Exception e) {
                AdLogUtil.Log().e(TAG, "show banner exception");
                AdLogUtil.Log().e(TAG, "exception:" + Log.getStackTraceString(e));
            }
        }
    }
}
