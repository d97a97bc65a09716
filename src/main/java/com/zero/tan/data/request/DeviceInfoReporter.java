/*
 * Fires a single GET-style event request to a third-party cache URL and only logs the outcome with
 * the placement id. It does not retry, and nothing about the outcome reaches the caller.
 */
package com.zero.tan.data.request;

import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.EventRequest;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;

/**
 * Pings a third-party cache URL of an ad served from the cache (TanBaseAd.postOfflineRequest).
 */
public class DeviceInfoReporter {

    public static void reportDeviceInfo(final String url, final String placementId) {
        // Fire and forget: the method returns right after queuing the request.
        new EventRequest().setUrl(url).setListener(new CommonResponseListener<String>() {
            @Override
            protected void onRequestSuccess(int code, String response) {
                AdLogUtil.TAN.d("third cache url reported, placementId:" + placementId);
            }

            @Override
            protected void onRequestError(TaErrorCode errorCode) {
                AdLogUtil.TAN.w("third cache url failed, placementId:" + placementId);
            }
        }).netRequestPreExecute();
    }
}
