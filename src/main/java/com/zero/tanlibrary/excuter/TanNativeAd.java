package com.zero.tanlibrary.excuter;

import android.content.Context;

import com.zero.adxlibrary.excuter.AdxNative;
import com.zero.common.bean.TrackInfor;

/**
 * Native adapter of the tan source: the adx one, served by the ta layer's tan source (1).
 */
public class TanNativeAd extends AdxNative {

    public TanNativeAd(Context context, String recoId, String placementId, int adNumber, int adChoicesPlacement,
                       TrackInfor trackInfor) {
        super(context, recoId, placementId, adNumber, adChoicesPlacement, trackInfor);
    }

    /**
     * Sends every request of these native ads through ta source 1; all loading and rendering is
     * inherited from AdxNative.
     */
    @Override
    protected int getTaSource() {
        return 1;
    }
}
