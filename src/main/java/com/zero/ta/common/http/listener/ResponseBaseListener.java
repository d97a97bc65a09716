package com.zero.ta.common.http.listener;

import android.os.Handler;
import android.os.Looper;

import com.zero.ta.common.constant.TaErrorCode;

/**
 * this class use handle respond from web-api.
 */
public abstract class ResponseBaseListener {

    /**
     * Handler the callbacks are posted to; null means callbacks are invoked directly.
     */
    protected Handler handler = null;

    /**
     * A null looper means no handler, so every callback runs synchronously on the reporting
     * thread.
     */
    private ResponseBaseListener(Looper looper) {
        if (looper != null) {
            handler = new LooperHandler(looper);
        } else {
            handler = null;
        }
    }

    /**
     * Creates a new response handler with the current thread's looper.
     */
    public ResponseBaseListener() {
        // Looper.myLooper() is null on threads without a looper, such as plain worker threads,
        // which silently gives direct delivery.
        this(Looper.myLooper());
    }

    /**
     * @param delivered if true, no handler is used and callbacks run on the thread that reports the result.
     */
    protected ResponseBaseListener(boolean delivered) {
        // With delivered false this behaves like the default constructor.
        this(delivered ? null : Looper.myLooper());
    }

    /**
     * the fail call back function.
     *
     * @param code      error code.
     * @param errorMsg  error message.
     * @param throwable detail error stack info.
     */
    public void onServerRequestFailure(int code, String errorMsg, Throwable throwable) {
        onServerRequestFailure(new TaErrorCode(code, "erro msg = " + errorMsg));
    }

    /**
     * the fail call back function.
     *
     * @param code      error code.
     * @param errorMsg  error message.
     * @param throwable detail error stack info.
     */
    public void onServerRequestFailure(int code, byte[] errorMsg, Throwable throwable) {
        onServerRequestFailure(new TaErrorCode(code, "erro msg = " + (errorMsg == null ? null : new String(errorMsg))));
    }

    /**
     * the fail call back function.
     *
     * @param errorCode an {@link TaErrorCode} error.
     * @see TaErrorCode
     */
    public void onServerRequestFailure(final TaErrorCode errorCode) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestError(errorCode);
                }
            });
        } else {
            onRequestError(errorCode);
        }
    }

    /**
     * request started.
     *
     * @param requestCode the request code
     */
    public void onServerRequestStart(final int requestCode) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestStart(requestCode);
                }
            });
        } else {
            onRequestStart(requestCode);
        }
    }

    /**
     * override this if you want to be noticed when the operation starts.
     *
     * @param requestCode the request code
     */
    public void onRequestStart(int requestCode) {
    }

    protected abstract void onRequestError(TaErrorCode errorCode);

    /**
     * Posting to this handler runs the callbacks on the looper captured at construction time.
     */
    private class LooperHandler extends Handler {
        LooperHandler(Looper looper) {
            super(looper);
        }
    }

}
