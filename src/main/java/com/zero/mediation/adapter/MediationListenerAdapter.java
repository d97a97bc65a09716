/*
 * Forwards mediation-level events to the caller's listener only while the owning mediation ad does
 * not report itself loaded. Once it is loaded, later errors, start notices, load counts and
 * timeouts from the mediation layer are dropped. Error and timeout also clear the ad's loading
 * flag.
 */
package com.zero.mediation.adapter;

import android.support.annotation.NonNull;

import com.zero.common.bean.TAdErrorCode;
import com.zero.common.interfacz.TAdMediationListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.BaseMediationAd;

public class MediationListenerAdapter extends TAdMediationListener {
    private TAdMediationListener listener;
    private BaseMediationAd mediationAd;
    private String TAG = "TAdAllianceListenerAdapter";


    public MediationListenerAdapter(TAdMediationListener listener, @NonNull BaseMediationAd mediationAd) {
        this.listener = listener;
        this.mediationAd = mediationAd;

    }

    public MediationListenerAdapter(@NonNull BaseMediationAd mediationAd) {
        this.mediationAd = mediationAd;
    }

    @Override
    public void onMediationError(TAdErrorCode adError) {
        if (mediationAd != null) {
            // Error both stops the timer and clears loading, while timeout below only clears
            // loading.
            mediationAd.stopTimer();
            mediationAd.setLoading(false);
        }
        AdLogUtil.Log().d(TAG, "on mediation error");
        if (!mediationAd.isLoaded() && listener != null) {
            listener.onMediationError(adError);
        }
    }

    @Override
    public void onMediationStartLoad() {
        AdLogUtil.Log().d(TAG, "on mediation start");
        if (!mediationAd.isLoaded() && listener != null) {
            listener.onMediationStartLoad();
        }
    }

    @Override
    public void onMediationLoad(int count) {
        AdLogUtil.Log().d(TAG, "on mediation is load");
        if (!mediationAd.isLoaded() && listener != null) {
            listener.onMediationLoad(count);
        }
    }

    @Override
    public void onTimeOut() {

        AdLogUtil.Log().d(TAG, "on mediation time out");

        if (mediationAd != null) {
            // Loading is cleared even when the timeout itself is not forwarded because the ad
            // already reports loaded.
            mediationAd.setLoading(false);
        }
        if (!mediationAd.isLoaded() && listener != null) {
            listener.onTimeOut();
        }
    }
}
