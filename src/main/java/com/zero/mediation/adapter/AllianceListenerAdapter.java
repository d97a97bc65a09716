/*
 * Sits between an ad network's callbacks and the caller's listener. On load and on error it first
 * updates the owning mediation ad: it stops the timer, clears the loading flag, sets loaded to
 * true or false and logs the response code. Only then does it forward the event. Start, show,
 * click, close, reward and click-intercept events are forwarded without any state change. Every
 * forward is skipped when no caller listener was given, so the one-argument constructor yields an
 * adapter that only updates state.
 */
package com.zero.mediation.adapter;

import android.support.annotation.NonNull;

import com.transsion.core.log.LogUtils;
import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.BaseMediationAd;

import java.util.List;

public class AllianceListenerAdapter extends TAdAllianceListener {
    /**
     * May be null; each callback checks it before forwarding.
     */
    private TAdAllianceListener listener;
    private BaseMediationAd mediationAd;
    private String TAG = "TAdAllianceListenerAdapter";
    private String callbackTag = "AdCallback";

    public AllianceListenerAdapter(TAdAllianceListener listener, @NonNull BaseMediationAd mediationAd) {
        this.listener = listener;
        this.mediationAd = mediationAd;
    }

    public AllianceListenerAdapter(@NonNull BaseMediationAd mediationAd) {
        this.mediationAd = mediationAd;
    }

    @Override
    public void onAllianceLoad() {
        if (mediationAd != null) {
            mediationAd.stopTimer();
            mediationAd.setLoaded(true);
            mediationAd.setLoading(false);
            // Response code 0 marks success; the error path logs the network's own error code
            // instead.
            mediationAd.logReqAdResponse(0);
        }
        AdLogUtil.Log().d(TAG, "on alliance ad load");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onAllianceLoad()");
            listener.onAllianceLoad();
        }
    }

    @Override
    public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
        if (mediationAd != null) {
            mediationAd.stopTimer();
            mediationAd.setLoaded(true);
            mediationAd.setLoading(false);
            mediationAd.logReqAdResponse(0);
        }
        AdLogUtil.Log().d(TAG, "on alliance ad  load");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onAllianceLoad() : "+nativeInfos);
            listener.onAllianceLoad(nativeInfos);
        }
    }

    @Override
    public void onAllianceError(TAdErrorCode adError) {
        if (mediationAd != null) {
            mediationAd.stopTimer();
            // Loaded is set to false here, the opposite of both load callbacks;
            // MediationListenerAdapter reads isLoaded to decide whether to forward its own events.
            mediationAd.setLoaded(false);
            mediationAd.setLoading(false);
            mediationAd.logReqAdResponse(adError.getErrorCode());
        }
        AdLogUtil.Log().d(TAG, "on alliance error");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onAllianceError() : "+adError.toString());
            listener.onAllianceError(adError);
        }

    }

    @Override
    public void onAllianceStart() {
        if (listener != null) {
            listener.onAllianceStart();
        }
    }

    @Override
    public void onShow() {
        AdLogUtil.Log().d(TAG, "on show");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onShow()");
            listener.onShow();
        }
    }

    @Override
    public void onClicked() {
        AdLogUtil.Log().d(TAG, "on click");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onClicked()");
            listener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        AdLogUtil.Log().d(TAG, "on close");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onClosed()");
            listener.onClosed();
        }
    }

    @Override
    public void onRewarded() {
        AdLogUtil.Log().d(TAG, "on rewarded");
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onRewarded()");
            listener.onRewarded();
        }
    }

    @Override
    public void onClickIntercept(InterceptAdapter interceptInfo) {
        // interceptInfo.toString() runs only when a listener exists, so with no listener the
        // argument is never touched.
        if (listener != null) {
            LogUtils.d(callbackTag,">>> onClickIntercept() : "+interceptInfo.toString());
            listener.onClickIntercept(interceptInfo);
        }
    }
}
