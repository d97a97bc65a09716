package com.zero.common.utils;

import com.zero.mediation.util.TimeoutTimer;

/**
 * The load timeout timer of the ad bases: TimeoutTimer under the names BaseAd uses.
 */
public class RunTimer extends TimeoutTimer {

    /**
     * Only a rename of TimeoutTimer.setListener.
     */
    public void setTimeOutCallback(TimeOutCallback callback) {
        setListener(callback);
    }

    /**
     * Adds nothing to TimeoutListener; only its implementers can be passed to setTimeOutCallback.
     */
    public interface TimeOutCallback extends TimeoutListener {
    }
}
