/*
 * Rewarded video adapter over the SDK's RewardedVideoAd. initRewardedVideo fetches the instance
 * and maps its listener to base events, onRewardedVideoStartLoad requests an ad for mPlacementId,
 * and onRewardedVideoShow plays it when ready. destroyAd releases it. Impressions come from the
 * video starting, clicks from leaving the app, and the reward event from the video completing.
 */
package com.zero.admoblibrary.excuter;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.transsion.core.log.LogUtils;
import com.zero.admoblibrary.util.PlatformUtil;
import com.zero.common.base.BaseRewarded;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;

public class AdmobRewardedVideo extends BaseRewarded {

    private RewardedVideoAd rewardedVideoAd;

    public AdmobRewardedVideo(Context context, String cid, String placementId, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
    }

    @Override
    protected void initRewardedVideo() {
        if (mContext != null && mContext.get() != null) {
            // The instance comes from MobileAds for the stored context, not the application
            // context. The listener set next replaces any listener already on that instance.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext.get());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogUtils.d("RewardedVideo", "AdLoaded");
                    adLoaded();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LogUtils.d("RewardedVideo", "AdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    adImpression();
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogUtils.d("RewardedVideo", "AdClosed");
                    adClosed();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    LogUtils.d("RewardedVideo", "rewardItem = " + rewardItem.getAmount());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LogUtils.d("RewardedVideo", "LeftApplication");
                    adClicked();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    LogUtils.d("RewardedVideo", "FailedToLoad = " + errorCode);
                    // The SDK error code is passed on unchanged, with an empty message.
                    adFailedToLoad(new TAdErrorCode(errorCode, ""));
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LogUtils.d("RewardedVideo", "Video play Completed");
                    adRewarded();
                }
            });
        }
    }

    @Override
    protected void onRewardedVideoStartLoad() {
        if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()) {
            try {
                rewardedVideoAd.loadAd(mPlacementId, PlatformUtil.getAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRewardedVideoShow() {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
            AdLogUtil.Log().d("RewardedVideo", "destroy");
        }
    }

}
