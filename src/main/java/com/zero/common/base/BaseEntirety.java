package com.zero.common.base;

import android.content.Context;

import com.zero.common.bean.EntiretyAdsize;
import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.IadView;

/**
 * Base of a network's entirety ad: loadAd loads it (onEntiretyStartLoad); show(container,
 * gifView) (IadView) is the network's, which reports the impression itself.
 */
public abstract class BaseEntirety extends BaseAd implements IadView {
    /**
     * The size is stored as given to the constructor.
     */
    protected EntiretyAdsize mAdSize;

    public BaseEntirety(Context context, String cid, String placementId, EntiretyAdsize adSize, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
        mAdSize = adSize;
    }

    @Override
    public int getAdType() {
        return Constants.AdType.ENTIRETY;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The network's load runs after the base's loadAd.
        onEntiretyStartLoad();
    }

    protected abstract void onEntiretyStartLoad();
}
