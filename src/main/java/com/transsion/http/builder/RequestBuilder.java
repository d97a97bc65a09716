/*
 * Collects the settings that every request kind shares. Subclasses turn them into a RequestCall in
 * build, and the generic T keeps each chained call typed as the concrete builder.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * The settings every request kind shares; each setter returns the builder for chaining.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Timeouts are in milliseconds: 15000 is 15 s for connecting and 15 s between reads.
     */
    protected int connectTimeout = 15000;
    protected int readTimeout = 15000;
    protected SSLSocketFactory sslSocketFactory;
    protected boolean log;

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        // A repeated name replaces the earlier value while keeping its first position in the
        // order.
        headers.put(name, value);
        return self();
    }

    public T connectTimeout(int millis) {
        connectTimeout = millis;
        return self();
    }

    public T readTimeout(int millis) {
        readTimeout = millis;
        return self();
    }

    /**
     * Used for https urls; null keeps the default.
     */
    public T sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return self();
    }

    public T log(boolean log) {
        this.log = log;
        return self();
    }

    public abstract RequestCall build();

    @SuppressWarnings("unchecked")
    private T self() {
        // T is the subclass's own type, so chaining url() and then a subclass setter such as
        // cache(true) compiles without casts.
        return (T) this;
    }
}
