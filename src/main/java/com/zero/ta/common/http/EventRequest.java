/*
 * Fires a GET to a tracking URL and reports the result to a CommonResponseListener, with callbacks
 * delivered on the main looper. RequestBase.netRequestPreExecute checks connectivity first. Unlike
 * AdServerRequest, this class builds and starts the call on the caller's thread rather than
 * queueing it on a pool.
 */
package com.zero.ta.common.http;

import android.os.Looper;
import android.util.Log;

import com.transsion.http.HttpClient;
import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.impl.StringCallback;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.UserAgentUtil;

import javax.net.ssl.SSLSocketFactory;

public class EventRequest extends RequestBase<CommonResponseListener> {

    private String url = "";
    private boolean debug = false;
    private SSLSocketFactory sslSocketFactory = null;

    public EventRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public EventRequest setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    public EventRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EventRequest setListener(CommonResponseListener mListener) {
        this.mListener = mListener;
        return this;
    }


    @Override
    protected void netRequestPosExecute() {

        try {
            HttpClient.get().log(debug).url(url).sslSocketFactory(sslSocketFactory)
                    .connectTimeout(TIMEOUT_IN_MILLIS).readTimeout(TIMEOUT_IN_MILLIS)
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .build().execute(new StringCallback(Looper.getMainLooper()) {
                @Override
                public void onSuccess(int code, String response) {
                    AdLogUtil.LOG.d("report track:" + url + ", success");
                    if (mListener != null) {
                        // Every success is passed on, even when the response text is empty;
                        // AdServerRequest, by contrast, turns an empty body into a failure.
                        mListener.onServerRequestSuccess(code, response);
                    }
                }

                @Override
                public void onFailure(int code, String response, Throwable throwable) {
                    AdLogUtil.LOG.d("report track:" + url + ", failed");
                    if (mListener != null) {
                        mListener.onServerRequestFailure(code, response, throwable);
                    }
                }
            });
        } catch (Exception e) {
            AdLogUtil.LOG.e(Log.getStackTraceString(e));
        }
    }
}
