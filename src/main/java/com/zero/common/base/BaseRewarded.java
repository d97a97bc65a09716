package com.zero.common.base;

import android.content.Context;

import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;

/**
 * Base of a network's rewarded video: loadAd builds the network ad (initRewardedVideo) and loads
 * it (onRewardedVideoStartLoad); show plays it. The network reports impression and reward itself.
 */
public abstract class BaseRewarded extends BaseAd {

    public BaseRewarded(Context context, String cid, String placementId, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
    }

    @Override
    public int getAdType() {
        return Constants.AdType.REWARDED;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initRewardedVideo();
        onRewardedVideoStartLoad();
    }

    public void show() {
        // Unlike BaseInterstitial.show, there is no isLoaded check and no impression here;
        // onRewardedVideoShow is always called.
        onRewardedVideoShow();
    }

    protected abstract void initRewardedVideo();

    protected abstract void onRewardedVideoStartLoad();

    protected abstract void onRewardedVideoShow();
}
