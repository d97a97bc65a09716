/*
 * JSON wrapper for the list of tracking entries that TrackReporter caches in preferences under the
 * "trackInfos" key.
 */
package com.zero.adx.data.bean;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class AdxTrackUrlBean {
    @TserializedName(name = "trackInfos")
    private List<AdxTrackUrlInfo> trackInfos;

    public List<AdxTrackUrlInfo> getTrackInfos() {
        return trackInfos;
    }

    public void setTrackInfos(List<AdxTrackUrlInfo> trackInfos) {
        this.trackInfos = trackInfos;
    }
}
