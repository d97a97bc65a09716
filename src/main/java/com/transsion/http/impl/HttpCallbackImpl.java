package com.transsion.http.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the reply of a request as bytes. With fetchFilePath set on an image request, a reply
 * that is in the disk cache goes to onSuccess(int, byte[], String) with the cached file's path.
 */
public abstract class HttpCallbackImpl {

    /**
     * Null delivers inline on the calling thread.
     */
    private final Handler handler;

    /**
     * @param onWorkerThread true delivers the reply on the thread that made the request; false
     *                       posts it to the creating thread's looper (the main looper when it has
     *                       none)
     */
    public HttpCallbackImpl(boolean onWorkerThread) {
        // The looper is chosen at construction, so the thread that creates the callback decides
        // where a looper-bound reply runs.
        this(onWorkerThread ? null : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Delivers the reply on the looper; a null looper delivers on the worker thread.
     */
    public HttpCallbackImpl(Looper looper) {
        handler = looper == null ? null : new Handler(looper);
    }

    public abstract void onSuccess(int statusCode, byte[] responseBody);

    /**
     * Falls back to the two-argument form, so subclasses that ignore the path still receive the
     * body.
     */
    public void onSuccess(int statusCode, byte[] responseBody, String filePath) {
        onSuccess(statusCode, responseBody);
    }

    public abstract void onFailure(int statusCode, byte[] responseBody, Throwable error);

    public final void sendSuccess(final int statusCode, final byte[] responseBody, final String filePath) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only a non-null path selects the three-argument form.
                if (filePath != null) {
                    onSuccess(statusCode, responseBody, filePath);
                } else {
                    onSuccess(statusCode, responseBody);
                }
            }
        });
    }

    public final void sendFailure(final int statusCode, final byte[] responseBody, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, responseBody, error);
            }
        });
    }

    /**
     * With no handler, the runnable finishes before post returns, on the caller's thread.
     * Otherwise it is queued on the looper in posting order.
     */
    void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
