/*
 * Sends a JSON POST to an ad server on a background pool thread and passes the outcome to a
 * CommonResponseListener. Callers set it up through chained setters, then start it with
 * netRequestPreExecute from RequestBase, which checks connectivity before netRequestPosExecute
 * queues sendPostRequest. The body text is taken from the IAdPostBody only when the request runs,
 * so it reflects state at send time rather than at setup time. A non-empty response is reported as
 * success, an empty one as HTTP_RESPONSE_ERROR, and transport errors or thrown exceptions as
 * failures.
 */
package com.zero.ta.common.http;

import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.HttpClient;
import com.transsion.http.builder.PostJsonBuilder;
import com.transsion.http.impl.StringCallback;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.listener.CommonResponseListener;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.common.util.UserAgentUtil;

import javax.net.ssl.SSLSocketFactory;

public class AdServerRequest extends RequestBase<CommonResponseListener> {

    private String placementId = "0";
    private String url = "";
    private boolean debug = false;
    private SSLSocketFactory sslSocketFactory = null;

    /**
     * Supplies the JSON text when the request runs; it must be set before the request runs,
     * because getPostBody is called on it outside the try block.
     */
    private IAdPostBody postBody = null;

    public interface IAdPostBody {
        String getPostBody();
    }

    public AdServerRequest setPostBody(IAdPostBody postBody) {
        this.postBody = postBody;
        return this;
    }

    public AdServerRequest setListener(CommonResponseListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public AdServerRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdServerRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AdServerRequest setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }

    public AdServerRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    @Override
    protected void netRequestPosExecute() {
        // Queues the send on the shared pool, so the caller's thread returns at once instead of
        // waiting on the network.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                sendPostRequest();
            }
        });
    }

    private void sendPostRequest() {
        String postBodyContent = postBody.getPostBody();
        try {
            AdLogUtil.LOG.d("full url:=" + url);
            AdLogUtil.LOG.d("content=" + postBodyContent.trim());
            if (!TextUtils.isEmpty(url)) {

                if (mListener != null) {
                    mListener.onServerRequestStart(1);
                }


                HttpClient.postJson().log(debug).sslSocketFactory(sslSocketFactory).content(postBodyContent)
                        .connectTimeout(TIMEOUT_IN_MILLIS).readTimeout(TIMEOUT_IN_MILLIS)
                        .url(url).addHeader("User-Agent", UserAgentUtil.getUserAgent()).build().execute(new StringCallback(true) {
                    @Override
                    public void onSuccess(int code, String response) {
                        AdLogUtil.LOG.d("status code:=" + code + "  response =" + response);

                        // A success callback with an empty body still counts as a failure:
                        // onSuccess(200, "") reaches onServerRequestFailure with
                        // HTTP_RESPONSE_ERROR's code and message and a null throwable.
                        if (!TextUtils.isEmpty(response)) {
                            if (mListener != null) {
                                mListener.onServerRequestSuccess(code, response);
                            }
                        } else if (mListener != null) {
                            mListener.onServerRequestFailure(TaErrorCode.HTTP_RESPONSE_ERROR.getErrorCode(), TaErrorCode.HTTP_RESPONSE_ERROR.getErrorMessage(), null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response, Throwable throwable) {
                        AdLogUtil.LOG.e("error statusCode:=" + code + " ,reponse: = " + response + ",error message = " + throwable.getMessage());
                        if (mListener != null) {
                            mListener.onServerRequestFailure(code, response, throwable);
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception while logging, building or starting the request is reported with the
            // fixed code 10000 and the exception's message.
            AdLogUtil.LOG.e(e.getMessage());
            if (mListener != null) {
                mListener.onServerRequestFailure(new TaErrorCode(10000, e.getMessage()));
            }
        }
    }
}
