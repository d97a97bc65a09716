package com.zero.tanlibrary.excuter;

import android.content.Context;

import com.zero.adxlibrary.excuter.AdxBanner;
import com.zero.common.bean.TrackInfor;

/**
 * Banner adapter of the tan source: the adx one, served by the ta layer's tan source (1).
 */
public class TanBanner extends AdxBanner {

    public TanBanner(Context context, String recoId, String placementId, int bannerSize, TrackInfor trackInfor) {
        super(context, recoId, placementId, bannerSize, trackInfor);
    }

    /**
     * Sends every request of this banner through ta source 1; everything else is inherited from
     * AdxBanner.
     */
    @Override
    protected int getTaSource() {
        return 1;
    }
}
