package com.transsion.http;

import android.content.Context;

import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.builder.ImageRequestBuilder;
import com.transsion.http.builder.PostJsonBuilder;

/**
 * Entry point: pick a request kind, chain its settings, then build().execute(callback).
 */
public class HttpClient {

    /**
     * Each call returns a fresh builder, so settings never carry over from one request to the
     * next.
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    /**
     * Defaults to an empty body and a JSON content type.
     */
    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }

    /**
     * A GET for images; with cache(true) the reply is kept in a disk cache under the context's
     * cache directory and later requests for the same url are answered from it.
     */
    public static ImageRequestBuilder image(Context context) {
        return new ImageRequestBuilder(context);
    }
}
