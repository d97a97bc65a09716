/*
 * Holds one ad, the request body for it and an optional timeout timer, and drives the basic cycle:
 * the body is set, loadAd hands the resolved body to the ad and starts it, and destroy tears the
 * ad, body and timer down. The nested ForwardingListener relays ad callbacks to the listener
 * carried by its request body, and drops any event when the body or its listener is null.
 */
package com.zero.mediation.loader;

import android.support.annotation.NonNull;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.util.TimeoutTimer;

import java.util.List;

/**
 * base ad loader implement a simple ad loader<br/>
 * sub-classes can extend this to custom more feature
 */
public abstract class BaseAdLoader<T extends Iad> {
    protected TAdRequestBody requestBody;
    /**
     * Subclasses must assign currentAd before loadAd is called, because loadAd dereferences it
     * without a null check.
     */
    protected T currentAd;
    protected TimeoutTimer timerTask;
    public final void setRequestBody(@NonNull TAdRequestBody requestBody){
        this.requestBody = requestBody;
    };
    public final void setTimerTask(TimeoutTimer timerTask){
        this.timerTask = timerTask;
    }

    /**
     * Resets the timer and drops the reference, so a second call, or one after destroy, does
     * nothing.
     */
    public void stopTimer(){
        if(timerTask != null){
            timerTask.resetTimerTask();
            timerTask = null;
        }
    }

    public void loadAd() {
        currentAd.setRequestBody(resolveRequestBody(requestBody));
        currentAd.loadAd();
    }

    /**
     * Destroys the ad before clearing the references, so a new ad and body must be set before
     * loading again.
     */
    public void destroy(){
        if(currentAd != null){
            currentAd.destroyAd();
        }
        requestBody = null;
        currentAd = null;
        stopTimer();
    }

    /**
     * Hook for subclasses to adjust the body handed to the ad; by default it returns the stored
     * requestBody field.
     */
    protected TAdRequestBody resolveRequestBody(TAdRequestBody body){
        return requestBody;
    }

    /**
     * The target listener is looked up on every event, so setBody redirects all later events.
     */
    public static class ForwardingListener extends TAdAllianceListener {
        protected TAdRequestBody body;

        public ForwardingListener(@NonNull TAdRequestBody body){
            this.body = body;
        }

        public void setBody(TAdRequestBody body) {
            this.body = body;
        }

        private TAdAllianceListener getAllianceListener(){
            return body != null ? body.getAllianceListener() : null;
        }

        public void onAllianceError(TAdErrorCode errCode) {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onAllianceError(errCode);
            }
        }

        public void onShow() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onShow();
            }
        }

        public void onClicked() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onClicked();
            }
        }

        public void onClosed() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onClosed();
            }
        }

        /**
         * Forwards the no-argument load callback, so the native info list is not passed on to the
         * target listener.
         */
        public void onAllianceLoad(List<TAdNativeInfo> nativeInfo) {
            TAdAllianceListener listener = getAllianceListener();
            if(listener != null){
                listener.onAllianceLoad();
            }
        }

        public void onRewarded() {
            TAdAllianceListener listener = getAllianceListener();
            if(listener != null){
                listener.onRewarded();
            }
        }

        @Override
        public void onClickIntercept(InterceptAdapter adapter) {
            TAdAllianceListener listener = getAllianceListener();
            if(listener != null){
                listener.onClickIntercept(adapter);
            }
        }
    }

}
