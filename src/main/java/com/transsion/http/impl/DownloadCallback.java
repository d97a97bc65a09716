package com.transsion.http.impl;

/**
 * Receives a download's progress and, at the end, its bytes like an HttpCallbackImpl.
 */
public abstract class DownloadCallback extends HttpCallbackImpl {

    public DownloadCallback(boolean onWorkerThread) {
        super(onWorkerThread);
    }

    /**
     * @param total the full length, or -1 when the server does not tell it
     */
    public void onProgress(long current, long total) {
    }

    /**
     * Uses the same post as success and failure. With a looper, progress therefore arrives in
     * order, ahead of the final result.
     */
    public final void sendProgress(final long current, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                onProgress(current, total);
            }
        });
    }
}
