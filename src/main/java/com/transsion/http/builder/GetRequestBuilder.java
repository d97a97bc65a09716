/*
 * Builds a GET with no body, no disk cache and no file path from the shared builder settings.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall("GET", url, headers, null, connectTimeout, readTimeout,
                sslSocketFactory, log, null, false);
    }
}
