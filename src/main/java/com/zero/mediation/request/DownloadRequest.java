/*
 * Downloads an image on a pool thread with caching and file-path fetching enabled, then hands the
 * outcome to a DrawableResponseListener2 held in its own field rather than the inherited listener.
 * Both success callbacks reach the listener's three-argument success, the two-argument one with a
 * null path, and failures go to the byte-array failure overload. Cancelling clears both listener
 * fields, so later callbacks are skipped.
 */
package com.zero.mediation.request;

import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.listener.DrawableResponseListener2;

public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String url;
    /**
     * Separate from the inherited listener, which this class never reads, so a listener set
     * through BaseRequest's setter receives nothing.
     */
    private DrawableResponseListener2 listener2;
    
    public DownloadRequest() {
        url = "";
        this.listener2 = null;
    }
    
    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }
    
    /**
     * An overload, not an override: it is chosen only when the argument's static type is
     * DrawableResponseListener2.
     */
    public DownloadRequest setListener(DrawableResponseListener2 listener2) {
        this.listener2 = listener2;
        return this;
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        listener2 = null;
    }

    /**
     * Null or empty URLs become empty, and the request is still built and run with that value; the
     * other requests skip empty URLs instead.
     */
    private String getUrl() {
        return TextUtils.isEmpty(url)?"":url;
    }
    
    @Override
    protected void netRequestPosExecute() {
        // The HTTP call is built and run on the pool thread, so netRequestPosExecute returns at
        // once.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                AdLogUtil.Log().d("DownLoadRequest", "download bitmap url = " + getUrl());

                HttpClient.image(CoreUtil.getContext())
                        .log(false)
                        .cache(true)
                        .fetchFilePath(true)
                        .connectTimeout(15000)
                        .readTimeout(15000)
                        .url(getUrl())
                        .build()
                        .execute(new HttpCallbackImpl(true) {

                            @Override
                            public void onSuccess(int code, byte[] bytes) {
                                if (listener2 != null) {
                                    AdLogUtil.Log().d("DownLoadRequest", "statusCode = " + code);
                                    listener2.onServerRequestSuccess(code, bytes, null);
                                }
                            }

                            @Override
                            public void onSuccess(int code, byte[] bytes, String filePath) {
                                if (listener2 != null) {
                                    AdLogUtil.Log().d("DownLoadRequest", "statusCode = " + code);
                                    listener2.onServerRequestSuccess(code, bytes, filePath);
                                }
                            }

                            @Override
                            public void onFailure(int code, byte[] bytes, Throwable throwable) {
                                if (listener2 != null) {
                                    // Failure goes to the byte[] overload, whose message holds the
                                    // body as text.
                                    listener2.onServerRequestFailure(code, bytes, throwable);
                                }
                                // Logged even when the listener has been cleared.
                                AdLogUtil.Log().e("DownLoadRequest", "error statusCode = " + code);
                            }
                        });
            }
        });
    }
    
}
