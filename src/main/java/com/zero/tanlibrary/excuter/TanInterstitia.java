package com.zero.tanlibrary.excuter;

import android.content.Context;

import com.zero.adxlibrary.excuter.AdxInterstitia;
import com.zero.common.bean.TrackInfor;

/**
 * Interstitial adapter of the tan source: the adx one, served by the ta layer's tan source (1).
 */
public class TanInterstitia extends AdxInterstitia {

    public TanInterstitia(Context context, String recoId, String placementId, TrackInfor trackInfor) {
        super(context, recoId, placementId, trackInfor);
    }

    /**
     * Sends every request of this interstitial through ta source 1; everything else is inherited
     * from AdxInterstitia.
     */
    @Override
    protected int getTaSource() {
        return 1;
    }
}
