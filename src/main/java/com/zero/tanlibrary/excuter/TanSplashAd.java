package com.zero.tanlibrary.excuter;

import android.content.Context;

import com.zero.adxlibrary.excuter.AdxSplash;
import com.zero.common.bean.TrackInfor;

/**
 * Splash adapter of the tan source: the adx one, served by the ta layer's tan source (1).
 */
public class TanSplashAd extends AdxSplash {

    public TanSplashAd(Context context, String recoId, String placementId, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
    }

    /**
     * Sends every request of this splash through ta source 1; everything else is inherited from
     * AdxSplash.
     */
    @Override
    protected int getTaSource() {
        return 1;
    }
}
