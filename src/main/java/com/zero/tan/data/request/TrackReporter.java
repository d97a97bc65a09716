/*
 * Gathers the impression or click URLs of an ad and fires them all in parallel. After the last one
 * answers, it sends one analytics event through AthenaTracker. That event includes the cache
 * count, the click coordinates for clicks, and a success flag per URL. The public methods only
 * build the URL list; report owns the shared counter and results map.
 */
package com.zero.tan.data.request;

import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.tan.data.remote.bean.response.ClickUrlBean;
import com.zero.tan.data.remote.bean.response.ImptrackersBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fires the tan impression and click track URLs and reports the result of each to analytics.
 */
public class TrackReporter {

    /**
     * @param url      an extra URL fired before the trackers (e.g. pu_url), may be empty
     * @param cacheNum how many times the cached reply was served, sent with the report
     */
    public static void reportImpressions(String url, List<ImptrackersBean> trackers, String cacheNum, TrackData trackData) {
        // The extra URL comes first and then the trackers in list order. Null trackers and empty
        // URLs are skipped.
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        if (trackers != null) {
            for (ImptrackersBean tracker : trackers) {
                if (tracker != null && !TextUtils.isEmpty(tracker.url)) {
                    urls.add(tracker.url);
                }
            }
        }
        report(urls, cacheNum, AthenaConstants.Event.IMP, trackData);
    }

    public static void reportClicks(String url, List<ClickUrlBean> trackers, String cacheNum, int x, int y, TrackData trackData) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
        if (trackers != null) {
            for (ClickUrlBean tracker : trackers) {
                if (tracker != null && !TextUtils.isEmpty(tracker.url)) {
                    urls.add(tracker.url);
                }
            }
        }
        if (trackData != null) {
            // The coordinates are added before report runs, so they travel with the event once
            // every URL has answered.
            trackData.add(AthenaConstants.Key.X, x);
            trackData.add(AthenaConstants.Key.Y, y);
        }
        report(urls, cacheNum, AthenaConstants.Event.CLICK, trackData);
    }

    /**
     * The analytics event is sent once every URL has answered, with "url:1" or "url:0" per URL.
     */
    private static void report(List<String> urls, String cacheNum, final String event, final TrackData trackData) {
        // The cache count is added to the event only when it is non-empty.
        if (trackData != null && !TextUtils.isEmpty(cacheNum)) {
            trackData.add(AthenaConstants.Key.CACHE_NUM, cacheNum);
        }
        if (urls.isEmpty()) {
            // With no URLs the event goes out at once and carries no TRACK_URL value.
            if (trackData != null) {
                AthenaTracker.track(AthenaConstants.DATA_SOURCE_CACHE, event, trackData);
            }
            return;
        }
        // The counter starts at the URL count, and only the answer that brings it to 0 sends the
        // event.
        final AtomicInteger count = new AtomicInteger(urls.size());
        // The map keeps the order in which answers arrive. It is locked because answers can come
        // back concurrently. A URL listed twice shares one entry, and the later answer wins.
        final Map<String, String> results = new LinkedHashMap<>();
        for (final String url : urls) {
            new EventRequest().setUrl(url).setListener(new CommonResponseListener<String>() {
                @Override
                protected void onRequestSuccess(int code, String response) {
                    done("1");
                }

                @Override
                protected void onRequestError(TaErrorCode errorCode) {
                    done("0");
                }

                private void done(String result) {
                    synchronized (results) {
                        results.put(url, result);
                    }
                    // Example: for URLs a and b, if a fails and then b succeeds, the count goes
                    // 2→1→0 and TRACK_URL is "a:0;b:1".
                    if (count.decrementAndGet() == 0 && trackData != null) {
                        StringBuilder trackUrl = new StringBuilder();
                        for (Map.Entry<String, String> entry : results.entrySet()) {
                            trackUrl.append(trackUrl.length() == 0 ? "" : ";").append(entry.getKey()).append(":").append(entry.getValue());
                        }
                        trackData.add(AthenaConstants.Key.TRACK_URL, trackUrl.toString());
                        AthenaTracker.track(AthenaConstants.DATA_SOURCE_CACHE, event, trackData);
                    }
                }
            }).netRequestPreExecute();
        }
    }
}
