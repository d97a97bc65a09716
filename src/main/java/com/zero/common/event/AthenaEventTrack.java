/*
 * Forwards an action and its TrackData to the Athena analytics instance for the given tid, and
 * does nothing while the static AdUtil.enableAlthena switch is off.
 */
package com.zero.common.event;

import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;
import com.zero.common.utils.AdUtil;

public class AthenaEventTrack implements ITrack {

    /**
     * Unlike logEvent, this passes trackData on even when it is null.
     */
    public static void track(String action, TrackData trackData, int tid) {
        if (AdUtil.enableAlthena) {
            AthenaAnalytics.getInstance(tid).track(action, trackData, tid);
        }
    }

    @Override
    public void logEvent(String action, TrackData trackData, int tid) {
        if (trackData != null && AdUtil.enableAlthena) {
            AthenaAnalytics.getInstance(tid).track(action, trackData, tid);
        }
    }
}
