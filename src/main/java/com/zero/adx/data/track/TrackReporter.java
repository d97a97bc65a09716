/*
 * Sends an ad's impression or click tracking URLs as event requests and keeps a small retry cache
 * of the ones that fail. Each request's listener decrements a counter shared by the batch, and the
 * callback that brings it to zero reports every URL's outcome to analytics. That callback then
 * loads the cached failures from preferences, appends this batch's failures and passes the merged
 * list to retryCachedTracks. That method trims the cache to its newest three entries and resends
 * them. Once all have answered, it drops the ones that succeeded and writes the rest back to
 * preferences.
 */
package com.zero.adx.data.track;

import android.util.Log;

import com.transsion.athena.data.TrackData;
import com.transsion.json.Tson;
import com.zero.adx.config.Constants;
import com.zero.adx.data.bean.AdxTrackUrlBean;
import com.zero.adx.data.bean.AdxTrackUrlInfo;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackReporter {
    /**
     * impy/click event report track
     *
     * @param bean adBean
     * @param data adx adData
     * @param type event type
     */
    public static void reportTracks(final String pid,
                                    final int adType,
                                    AdBean bean,
                                    final TrackData data,
                                    final String type) {

        // Without the ad or the analytics record nothing can be sent or reported, so the call only
        // logs and returns.
        if (bean == null || data == null) {
            AdLogUtil.ADX.w("adBean is null");
            return;
        }

        List<String> tracks = null;
        // Every type that fails this "imp" check falls back to the click URLs.
        if (type == "imp") {
            tracks = bean.impTrackUrl();
        } else {
            tracks = bean.clickTrackUrl();
        }

        if (tracks == null || tracks.size() <= 0) {
            return;
        }

        // Set to the number of URLs before any request starts, so only the last callback to
        // finish, whether success or error, triggers reportAndSave.
        final AtomicInteger count = new AtomicInteger(tracks.size());
        final List<String> failedUrls = new ArrayList<>();
        final Map<String, String> results = new HashMap<>();

        for (String track : tracks) {
            // A null entry becomes an empty URL but still gets a request, which keeps the counter
            // in step with the list size.
            if (track == null) {
                track = "";
            }

            //self track ${RTS}
            boolean containTimeTag = track.contains("${RTS}");
            if (containTimeTag) {
                AdLogUtil.ADX.d("self track: " + track);
                // The tag becomes the time elapsed since the ad's ts field; for example, a ts of
                // 1000 and a current time of 4500 give "3500".
                track = track.replace("${RTS}", String.valueOf(System.currentTimeMillis() - bean.ts));
                AdLogUtil.ADX.d("self track,after add during: " + track);
            }
            if (track != null && track.contains("vp={vp}")) {
                track = track.replace("vp={vp}", "vp=0");
            }

            final EventRequest request = new EventRequest().setUrl(track);

            request.setListener(new CommonResponseListener<String>() {
                // Holds the URL after substitution; withUrl sets it before the listener is
                // attached, so results and the failure cache both use the rewritten URL.
                private String trackUrl = "";

                @Override
                protected void onRequestSuccess(int responseCode, String response) {

                    recordResult(responseCode, response);
                }

                @Override
                protected void onRequestError(TaErrorCode errorCode) {
                    AdLogUtil.LOG.d("report track:" + trackUrl + ", failed");
                    failedUrls.add(trackUrl);// failed,put to cache list

                    // Results are keyed by URL, so duplicate URLs in one batch share a single
                    // entry while the counter still counts each one.
                    results.put(trackUrl, "0");
                    if (count.decrementAndGet() == 0) {
                        reportAndSave();
                    }
                }

                protected void recordResult(int responseCode, String result) {
                    results.put(trackUrl, "1");
                    if (count.decrementAndGet() == 0) {
                        reportAndSave();
                    }
                }

                private CommonResponseListener withUrl(String url) {
                    this.trackUrl = url;
                    return this;
                }

                private void reportAndSave() {
                    // Builds "url:flag" pairs joined by semicolons, with 1 for success and 0 for
                    // failure; if A succeeds and B fails this gives "A:1;B:0", in the HashMap's
                    // iteration order.
                    StringBuilder result = new StringBuilder();
                    for (Map.Entry<String, String> entry : results.entrySet()) {
                        result.append((result.length() <= 0)
                                ? (entry.getKey() + ":" + entry.getValue())
                                : (";" + entry.getKey() + ":" + entry.getValue()));
                    }
                    // The summary is added to the caller's TrackData, which is then tracked under
                    // the event type passed in.
                    data.add("track_url", result.toString());
                    AthenaTracker.track(AthenaConstants.DATA_SOURCE_NET, type, data);

                    //save failed track and report last save track
                    AdxTrackUrlBean cacheBean = null;
                    String trackCache = PrefsProvider.getPrefs().getString(Constants.PREF_TRACK_URL, null);
                    if (trackCache != null) {
                        try {
                            // A cache that fails to parse is logged and treated as absent, so new
                            // failures start a fresh list that replaces it when saved.
                            cacheBean = Tson.fromJson(trackCache, AdxTrackUrlBean.class);
                        } catch (Exception e) {
                            AdLogUtil.ADX.e(Log.getStackTraceString(e));
                        }
                    }

                    if (failedUrls.size() > 0) {
                        if (cacheBean == null) {
                            cacheBean = new AdxTrackUrlBean();
                            cacheBean.setTrackInfos(new ArrayList<AdxTrackUrlInfo>());
                        }
                        for (String url : failedUrls) {
                            AdxTrackUrlInfo info = new AdxTrackUrlInfo();
                            info.adType = adType;
                            info.pid = pid;
                            info.url = url;

                            // If a parsed cache has a null list, this batch's failures are not
                            // kept.
                            if (cacheBean.getTrackInfos() != null) {
                                cacheBean.getTrackInfos().add(info);
                            }
                        }
                    }

                    // Only retryCachedTracks writes the merged cache back, after its resends
                    // finish; an empty or absent cache is not written at all.
                    retryCachedTracks(cacheBean);
                }
            }.withUrl(track));

            request.netRequestPreExecute();
        }

    }

    /**
     * retry tracks
     */
    public static void retryCachedTracks(final AdxTrackUrlBean bean) {
        // Returns early on an empty cache and leaves the stored preference as it was.
        if (bean == null || bean.getTrackInfos() == null || bean.getTrackInfos().size() <= 0) {
            AdLogUtil.ADX.d("no history track to report.");
            return;
        }

        int cacheCount = bean.getTrackInfos().size();
        // Entries are appended at the end, so removing from index 0 keeps the newest three; with 5
        // entries, two removals leave the last 3.
        if (cacheCount > 3) {
            for (int i = 0; i < (cacheCount - 3); i++) {
                bean.getTrackInfos().remove(0);
            }
            AdLogUtil.ADX.d("history cache more than 3,remove the longest one");
        }

        try {
            // Counts the trimmed list, so pruneSentTracks runs once, when the last response or
            // error arrives.
            final AtomicInteger count = new AtomicInteger(bean.getTrackInfos().size());
            final List<AdxTrackUrlInfo> sentTracks = new ArrayList<>();

            for (final AdxTrackUrlInfo info : bean.getTrackInfos()) {
                // A null entry is sent as an empty URL so that it still gets a request and takes
                // part in the count.
                final EventRequest request = new EventRequest().setUrl(info == null ? "" : info.url);
                request.setListener(new CommonResponseListener<String>() {
                    @Override
                    protected void onRequestSuccess(int responseCode, String response) {
                        markSent(responseCode, response);
                    }

                    @Override
                    protected void onRequestError(TaErrorCode errorCode) {
                        // Failed resends stay in the list and are saved again for the next retry.
                        if (count.decrementAndGet() == 0) {
                            pruneSentTracks();
                        }
                    }

                    protected void markSent(int responseCode, String response) {
                        sentTracks.add(info);
                        if (count.decrementAndGet() == 0) {
                            pruneSentTracks();
                        }
                    }

                    private void pruneSentTracks() {
                        try {
                            for (AdxTrackUrlInfo sentInfo : sentTracks) {
                                bean.getTrackInfos().remove(sentInfo);
                            }
                            // Saves whatever remains, trimming included, over the previous
                            // preference value.
                            String serializedCache = Tson.toJson(bean);
                            PrefsProvider.getPrefs().putString(Constants.PREF_TRACK_URL, serializedCache);
                        } catch (Exception e) {
                            AdLogUtil.ADX.e(Log.getStackTraceString(e));
                        }
                    }
                });
                request.netRequestPreExecute();
            }
        } catch (Exception exception) {
            AdLogUtil.ADX.d(exception.getLocalizedMessage());
        }
    }


}
