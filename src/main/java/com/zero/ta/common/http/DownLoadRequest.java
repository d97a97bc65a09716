/*
 * Fetches an image or other file by URL through the HTTP client's image builder, with caching on
 * and the cached file path requested, and hands the bytes and path to a DrawableResponseListener.
 * It overrides netRequestPreExecute to skip RequestBase's connectivity check, so starting the
 * request goes straight to the download.
 */
package com.zero.ta.common.http;

import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.builder.ImageRequestBuilder;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.http.listener.DrawableResponseListener;
import com.zero.ta.common.util.AdLogUtil;

public class DownLoadRequest extends RequestBase<DrawableResponseListener> {

    private String url = "";

    /**
     * Load-type tag, defaulting to IMAGE_RAM_INCLUDED. The download itself never reads it; it is
     * only passed back as the first argument of onServerRequestSuccess.
     */
    private int preCache = ComConstant.ImageLoadType.IMAGE_RAM_INCLUDED;

    public DownLoadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownLoadRequest setListener(DrawableResponseListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public DownLoadRequest setPreCache(int preCache) {
        this.preCache = preCache;
        return this;
    }


    @Override
    public void netRequestPreExecute() {
        netRequestPosExecute();
    }

    @Override
    protected void netRequestPosExecute() {
        try {
            // The read timeout is 20000 ms, while connect uses the inherited 15000 ms.
            HttpClient.image(CoreUtil.getContext()).log(false).cache(true).fetchFilePath(true)
                    .connectTimeout(TIMEOUT_IN_MILLIS).readTimeout(20000)
                    .url(url).build().execute(new HttpCallbackImpl(true) {
                @Override
                public void onSuccess(int code, byte[] bytes) {
                    if (mListener != null && mListener instanceof DrawableResponseListener) {
                        mListener.onServerRequestSuccess(preCache, code, bytes, null);
                    }
                }

                @Override
                public void onFailure(int code, byte[] bytes, Throwable throwable) {
                    if (mListener != null) {
                        mListener.onServerRequestFailure(code, bytes, throwable);
                    }
                }

                @Override
                public void onSuccess(int code, byte[] bytes, String filePath) {
                    if (mListener != null && mListener instanceof DrawableResponseListener) {
                        mListener.onServerRequestSuccess(preCache, code, bytes, filePath);
                    }
                }
            });
        } catch (Exception e) {
            AdLogUtil.LOG.e(Log.getStackTraceString(e));
        }
    }

}
