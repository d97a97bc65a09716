package com.zero.common.base;

import android.content.Context;

import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.IadView;

/**
 * Base of a network's splash: loadAd loads it (onSplashStartLoad); show(container, gifView)
 * (IadView) is the network's, which reports the impression itself.
 */
public abstract class BaseSplash extends BaseAd implements IadView {

    public BaseSplash(Context context, String cid, String placementId, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
    }

    @Override
    public int getAdType() {
        // A splash reports the entirety ad type, the same value BaseEntirety returns.
        return Constants.AdType.ENTIRETY;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        onSplashStartLoad();
    }

    protected abstract void onSplashStartLoad();
}
