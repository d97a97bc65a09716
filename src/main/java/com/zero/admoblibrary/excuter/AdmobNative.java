/*
 * Native ad adapter that asks the SDK's AdLoader for up to mAdNumber unified native ads in one
 * request and collects them in mNatives. initNative clears the list and builds the loader, and
 * onNativeAdStartLoad posts the request to PlatformUtil.handler. The loader's callbacks filter
 * each ad and report the whole batch once the loader stops loading. After destroyAd nulls the
 * loader, ads that still arrive are destroyed instead of kept.
 */
package com.zero.admoblibrary.excuter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zero.admoblibrary.util.PlatformUtil;
import com.zero.common.base.BaseNative;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdUtil;

import java.util.List;

public class AdmobNative extends BaseNative {
    private AdLoader adLoader;
    /**
     * Used when the caller asks for zero or fewer ads. For example, adNumber 0 becomes 1, while 3
     * stays 3.
     */
    private int defaultAdNumber = 1;
    /**
     * AdChoices position given to NativeAdOptions in initNative. It is set through
     * setChoicesPosition, which has to run before initNative to take effect.
     */
    private int choicesPosition = 0;
    /**
     * Only appears in the constructor log.
     */
    private int reqType = 2;


    public AdmobNative(Context context, final String recoId,
                       final String placementId, int adNumber, int adChoicesPlacement,
                       TrackInfor trackInfor) {
        super(context, recoId, placementId, adChoicesPlacement, trackInfor);
        if (adNumber <= 0) {
            mAdNumber = defaultAdNumber;
        } else {
            mAdNumber = adNumber;
        }

        AdLogUtil.Log().d("AdmobNative", "choicesPosition is " + choicesPosition + ", reqType is " + reqType);
    }


    @Override
    protected void onNativeAdStartLoad() {
        if ((adLoader != null) && (!adLoader.isLoading())) {
            post(PlatformUtil.handler, new Runnable() {
                @Override
                public void run() {
                    try {
                        adLoader.loadAds(PlatformUtil.getAdRequest(), mAdNumber);
                    } catch (Exception e) {
                    }
                    AdLogUtil.Log().d("AdmobNative", "admob native load mPlacementId:" + mPlacementId + " num:" + mAdNumber);
                }
            });
        }

    }

    @Override
    protected void initNative() {
        if (mContext != null && mContext.get() != null) {
            // Clearing the list first means each new loader starts its batch empty.
            mNatives.clear();

            // The placement ID is trimmed, so leading or trailing spaces in the configuration do
            // not reach the SDK.
            AdLoader.Builder builder = new AdLoader.Builder(mContext.get()
                    .getApplicationContext(), mPlacementId.trim());
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    {
                        if (adLoader != null) {
                            TAdNativeInfo nativeInfo = PlatformUtil
                                    .getTAdNativeInfo(unifiedNativeAd, mAdt, getTtl(), AdmobNative.this);
                            int filterResult = filter(nativeInfo);
                            if (filterResult == 0) {
                                mNatives.add(nativeInfo);
                            } else {
                                AdUtil.release(nativeInfo);
                            }

                            if ((adLoader != null) && !adLoader.isLoading()) {
                                AdLogUtil.Log().d("AdmobNative", " ad load finish");
                                if (mNatives.size() > 0) {
                                    adLoaded(mNatives);
                                } else {
                                    adFailedToLoad(new TAdErrorCode(filterResult, "adMob load failed filter"));
                                    AdLogUtil.Log().e("AdmobNative", "ad not pass sensitive check or no icon or image filter:" + filterResult);
                                }
                            }
                        } else {
                            // With the loader already dropped by destroyAd, the ad is not kept
                            // anywhere, so it is destroyed here.
                            if (unifiedNativeAd != null) {
                                unifiedNativeAd.destroy();
                            }
                            AdLogUtil.Log().e("AdmobNative", "adLoader is null");
                        }
                    }
                }
            });

            // AdChoices position 4 is sent to the SDK as 0; any other value, for example 1, is
            // passed on unchanged.
            adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    AdLogUtil.Log().d("AdmobNative", "ad load failed, error code is " + error);
                    if ((adLoader != null) && !adLoader.isLoading()) {
                        if (!mNatives.isEmpty()) {
                            adLoaded(mNatives);
                        } else {
                            adFailedToLoad(new TAdErrorCode(error,
                                    "adMob load failed"));
                        }
                    } else {
                        AdLogUtil.Log().d("AdmobNative", " adLoader isLoading");
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adClosed();
                }

                @Override
                public void onAdImpression() {
                    AdLogUtil.Log().d("AdmobNative", "ad impression");
                    adImpression();
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(choicesPosition == 4 ? 0 : choicesPosition).build()).build();
        }
    }

    @Override
    protected boolean isNativeBanner() {
        return false;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        adLoader = null;
        AdLogUtil.Log().d("AdmobNative", "destroy");
    }

    @Override
    public void registerViewForInteraction(ViewGroup container,
                                           List<View> clickView, TAdNativeInfo nativeAd) {
    }

    @Override
    public void unregisterView(@NonNull TAdNativeInfo adNativeInfo) {

    }


    @Override
    public void setChoicesPosition(int position) {
        choicesPosition = position;
    }

}
