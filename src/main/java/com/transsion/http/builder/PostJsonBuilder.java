/*
 * Builds a POST whose body is the content string encoded as UTF-8, with a JSON Content-Type unless
 * the caller added one.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;

import java.nio.charset.Charset;

/**
 * A POST whose body is the given JSON text, sent as UTF-8.
 */
public class PostJsonBuilder extends RequestBuilder<PostJsonBuilder> {

    private String content = "";

    public PostJsonBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // Only an exact "Content-Type" key counts as already set; build writes into the builder's
        // own map.
        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json; charset=utf-8");
        }
        // Null content gives an empty body, which still goes out with length 0.
        byte[] body = (content != null ? content : "").getBytes(Charset.forName("UTF-8"));
        return new RequestCall("POST", url, headers, body, connectTimeout, readTimeout,
                sslSocketFactory, log, null, false);
    }
}
