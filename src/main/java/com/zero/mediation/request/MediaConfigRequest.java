/*
 * Fetches mediation configuration with a GET to the set URL, using a user agent header and 15
 * second timeouts. A non-empty body goes to the inherited listener as a string success and
 * anything else as a failure; a null or empty URL sends nothing and triggers no callback.
 */
package com.zero.mediation.request;

import android.text.TextUtils;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.util.UserAgentUtil;

public class MediaConfigRequest extends BaseRequest<MediaConfigRequest>{
    private String url;

    public MediaConfigRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A URL that was never set stays null and is read here as empty.
     */
    private String getUrl() {
        return url != null ? url : "";
    }


    @Override
    protected void netRequestPosExecute() {
        String url = getUrl();
        AdLogUtil.Log().d("MediaConfigRequest", "netRequestPosExecute url = "+url);
        if (!TextUtils.isEmpty(url)) {
            HttpClient.get().url(url)
                    .connectTimeout(15000)
                    .readTimeout(15000)
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .build()
                    .execute(new StringCallback(true) {
                        @Override
                        public void onSuccess(int code, String message) {
                            // An empty success body is reported as RESPONSE_ERROR.
                            if (!TextUtils.isEmpty(message)) {
                                // The body is logged only when a listener is present, and the
                                // failure message below is logged the same way.
                                if (listener != null) {
                                    AdLogUtil.Log().d("MediaConfigRequest", "response = " + message.trim());
                                    listener.onServerRequestSuccess(code, message);
                                }
                            } else if (listener != null) {
                                // Unlike AdServerRequest2, this passes the RESPONSE_ERROR constant
                                // itself, keeping its own message.
                                listener.onServerRequestFailure(TAdErrorCode.RESPONSE_ERROR);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message, Throwable throwable) {
                            if (listener != null) {
                                AdLogUtil.Log().e("MediaConfigRequest", "error response ,result is:= " + message + ", error code is := " + code);
                                // Goes through the (code, message, throwable) overload, which
                                // wraps them into a new TAdErrorCode.
                                listener.onServerRequestFailure(code, message, throwable);
                            }
                        }
                    });
        }
    }
}
