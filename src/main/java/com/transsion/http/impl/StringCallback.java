/*
 * Turns the byte-based reply into UTF-8 text: the final byte overrides decode the body and forward
 * it to the String overloads that subclasses implement. A cached reply with a file path also lands
 * here, because the base three-argument onSuccess forwards to the byte overload, so the path is
 * not passed on.
 */
package com.transsion.http.impl;

import android.os.Looper;

import java.nio.charset.Charset;

/**
 * Receives the reply of a request as UTF-8 text.
 */
public abstract class StringCallback extends HttpCallbackImpl {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public StringCallback(boolean onWorkerThread) {
        super(onWorkerThread);
    }

    public StringCallback(Looper looper) {
        super(looper);
    }

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String response, Throwable error);

    @Override
    public final void onSuccess(int statusCode, byte[] responseBody) {
        onSuccess(statusCode, toText(responseBody));
    }

    @Override
    public final void onFailure(int statusCode, byte[] responseBody, Throwable error) {
        onFailure(statusCode, toText(responseBody), error);
    }

    /**
     * A null body, such as a failure without one, stays null instead of becoming empty text.
     */
    private static String toText(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF_8);
    }
}
