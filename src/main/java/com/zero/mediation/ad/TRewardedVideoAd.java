/*
 * Rewarded video slot: it accepts only the rewarded ad type, supplies a RewardedAdapter as loader,
 * and on show plays the ad that loader ranks best. show returns nothing; a missing ad, a missing
 * loader or any exception is only logged.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.util.Log;

import com.zero.common.base.BaseRewarded;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.reward.RewardedAdapter;

import java.util.List;

public class TRewardedVideoAd extends BaseMediationAd {
    @Override
    protected boolean isSupportedAdType(int adType) {
        return adType == Constants.AdType.REWARDED;
    }

    @Override
    public int getAdt() {
        return Constants.AdType.REWARDED;
    }

    @Override
    protected CacheAdLoader createMediationAd() {
        return new RewardedAdapter(slotId, mAdRequestBody);
    }

    public TRewardedVideoAd(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected Iad createAd(Context context, ResponseBody body, NetWork network) {
        return createRewarded(context, body, network);
    }

    protected BaseRewarded createRewarded(Context context, ResponseBody body, NetWork network) {
        return null;
    }



    @Override
    protected void onAdsLoaded(List cacheAd) {

    }

    /**
     * Unlike the banner's show, this has no main-thread check and takes no view. A failed cast to
     * BaseRewarded or an error inside the ad's show is caught and logged, so the caller never sees
     * an exception.
     */
    public void show() {
        AdLogUtil.Log().d("TRewardedVideoAd", "RewardedVideo show");
        try {
            if (getMediationAd() != null) {
                BaseRewarded baseRewarded = (BaseRewarded) getMediationAd().getBestAd();
                if (baseRewarded != null) {
                    baseRewarded.show();
                } else {
                    AdLogUtil.Log().e("TRewardedVideoAd", "no ad or ad is expired");
                }
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("TRewardedVideoAd", "show exception");
            AdLogUtil.Log().e("TRewardedVideoAd", "exception:" + Log.getStackTraceString(e));
        }
    }

}
