package com.zero.common.event;

import com.transsion.athena.data.TrackData;

/**
 * Sends one analytics event.
 */
public interface ITrack {
    /**
     * One call sends one event: action names it and trackData carries its fields.
     */
    void logEvent(String action, TrackData trackData, int tid);
}
