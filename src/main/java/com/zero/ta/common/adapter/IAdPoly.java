/*
 * Operations shared by every ad format: set a placement id and an InternalAdListener, load the ad,
 * report impressions and clicks (clicks with touch x and y) along with tracking data, and open
 * landing pages. Destroy is also part of this contract, as is reading the time left before the
 * loaded ad expires.
 */
package com.zero.ta.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.transsion.athena.data.TrackData;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;

public interface IAdPoly {

    boolean loadAd();

    void destroy();

    void setPlacementId(String placementId);

    long getResidualExpirationTime();

    void clickTrack(IAdBean adBean, int x, int y, TrackData athenaData);

    void impressionTrack(IAdBean adBean, TrackData trackData);

    void startLandingPage(Context context, String url,IAdBean adBean);

    void setAdListener(@NonNull InternalAdListener adListener);
}
