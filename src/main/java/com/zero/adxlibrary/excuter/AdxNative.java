/*
 * Loads adx native ads through the ta layer's AdxNativeAd and hands them to the mediation.
 * initNative clears earlier results and builds the AdxNativeAd with its listener, and
 * onNativeAdStartLoad then starts the load. Each TaNativeInfo is converted, passed through filter,
 * then kept or released. The kept ones are reported in a single adLoaded call, and a load that
 * keeps none fails. Registering and unregistering views reach back to the TaNativeInfo held in
 * each info's wrapper.
 */
package com.zero.adxlibrary.excuter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zero.adxlibrary.convert.NativeInfoConverter;
import com.zero.common.base.BaseNative;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdUtil;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.callback.TaListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.nativead.AdxNativeAd;

import java.util.List;

/**
 * Native adapter over the ta layer's AdxNativeAd: the loaded TaNativeInfos are converted to
 * TAdNativeInfo, filtered like every native source, and reported as one batch.
 */
public class AdxNative extends BaseNative {
    /**
     * Null before initNative and after destroyAd.
     */
    private AdxNativeAd nativeAd;

    public AdxNative(Context context, String recoId, String placementId, int adNumber, int adChoicesPlacement,
                     TrackInfor trackInfor) {
        super(context, recoId, placementId, adChoicesPlacement, trackInfor);
        // A zero or negative count becomes 1; for example, 0 asks for one ad.
        mAdNumber = adNumber <= 0 ? 1 : adNumber;
    }

    /**
     * The ad source of the ta layer that serves this adapter: 2 is adx.
     */
    protected int getTaSource() {
        return ComConstant.ADX;
    }

    @Override
    protected void initNative() {
        // Drops ads from an earlier load so the batch reported holds only this load's ads.
        mNatives.clear();
        nativeAd = new AdxNativeAd(getTaSource(), mPlacementId, mAdNumber);
        nativeAd.setAdRequest(new TaRequest.TaRequestBuild().setListener(new TaListener() {
            @Override
            public void onAdLoaded(List<TaNativeInfo> nativeInfos) {
                // Only the last ad's filter code survives the loop; 0 means the ad is kept.
                int filterResult = 0;
                for (TaNativeInfo taNativeInfo : nativeInfos) {
                    TAdNativeInfo nativeInfo = NativeInfoConverter.convert(taNativeInfo, mAdt, getTtl(), AdxNative.this);
                    filterResult = filter(nativeInfo);
                    if (filterResult == 0) {
                        mNatives.add(nativeInfo);
                    } else {
                        // A rejected ad is released at once, since it is not added to the list.
                        AdUtil.release(nativeInfo);
                    }
                }
                if (mNatives.size() > 0) {
                    adLoaded(mNatives);
                } else {
                    // The failure code is the last filter result: for example, three ads rejected
                    // with codes 5, 7 and 7 fail with 7, and an empty list fails with 0.
                    adFailedToLoad(new TAdErrorCode(filterResult, "adx load failed filter"));
                }
            }

            @Override
            public void onError(TaErrorCode errorCode) {
                adFailedToLoad(new TAdErrorCode(errorCode.getErrorCode(), errorCode.getErrorMessage()));
            }

            @Override
            public void onTimeOut() {
                adFailedToLoad(TAdErrorCode.NETWORK_TIMEOUT_ERROR);
            }

            @Override
            public void onAdShow() {
                // The ta show event is counted as an impression.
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

    @Override
    protected void onNativeAdStartLoad() {
        if (nativeAd != null) {
            nativeAd.loadAd();
        }
        AdLogUtil.Log().d("AdxNative", "native load mPlacementId:" + mPlacementId + " num:" + mAdNumber);
    }

    @Override
    protected boolean isNativeBanner() {
        return false;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickView, TAdNativeInfo nativeInfo) {
        if (nativeAd != null && nativeInfo != null && nativeInfo.getNativeAdWrapper() != null) {
            // The wrapper's ad object is cast to TaNativeInfo, so the info must come from this
            // adapter's own load.
            nativeAd.registerViews(container, clickView, (TaNativeInfo) nativeInfo.getNativeAdWrapper().getNativeAd());
        }
    }

    @Override
    public void unregisterView(@NonNull TAdNativeInfo nativeInfo) {
        // nativeInfo must not be null, as annotated; only its wrapper is checked.
        if (nativeAd != null && nativeInfo.getNativeAdWrapper() != null) {
            nativeAd.unregisterViews((TaNativeInfo) nativeInfo.getNativeAdWrapper().getNativeAd());
        }
    }

    @Override
    public void destroyAd() {
        // The base teardown runs before the ta ad is destroyed and dropped.
        super.destroyAd();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        AdLogUtil.Log().d("AdxNative", "destroy");
    }
}
