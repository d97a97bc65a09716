/*
 * Reads a request's body into an in-memory buffer, posting progress after every chunk, and resumes
 * from the buffered size on each run. pause and cancel set volatile flags that are checked after
 * each chunk. A paused run returns quietly and keeps its bytes, while a cancelled run reports
 * nothing. A run that ends otherwise notifies the listener, then sends either the failure or the
 * whole buffer. Because run is synchronized, a second run waits until the first has returned.
 */
package com.transsion.http.download;

import com.transsion.http.EngineTaskCallback;
import com.transsion.http.RequestCall;
import com.transsion.http.impl.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one request's reply, reporting progress. pause() stops it and keeps what was read, so
 * running the task again asks only for the rest; cancel() stops it for good.
 */
public class DownloadTask implements Runnable {

    private final RequestCall call;
    private final DownloadCallback callback;
    private EngineTaskCallback listener;
    /**
     * Bytes received so far across runs; its size is the offset the next run asks for.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean paused;
    private volatile boolean cancelled;

    public DownloadTask(RequestCall call, DownloadCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    public void setListener(EngineTaskCallback listener) {
        this.listener = listener;
    }

    /**
     * The url; tasks for the same url share a key.
     */
    public Object getKey() {
        return call.getUrl();
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public synchronized void run() {
        // Cleared on entry, so running a paused task again resumes it.
        paused = false;
        if (cancelled) {
            return;
        }
        int code = 0;
        Throwable error = null;
        try {
            // For example, 5000 bytes kept from a paused run open the connection at offset 5000.
            long offset = received.size();
            HttpURLConnection conn = call.openConnection(offset);
            try {
                code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    error = new IOException("HTTP " + code + " " + conn.getResponseMessage());
                } else {
                    // Any 2xx other than 206 carries the whole body, so bytes kept from before
                    // would be duplicated.
                    if (code != HttpURLConnection.HTTP_PARTIAL) {
                        // The server sent the whole content again.
                        received.reset();
                        offset = 0;
                    }
                    long length = conn.getContentLength();
                    // For example, 5000 bytes kept and a Content-Length of 3000 give a total of
                    // 8000; an unknown length gives -1.
                    long total = length < 0 ? -1 : offset + length;
                    InputStream in = conn.getInputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            received.write(buffer, 0, n);
                            callback.sendProgress(received.size(), total);
                            // Returns without telling the listener or the callback; the finally
                            // blocks still close the stream and disconnect.
                            if (paused || cancelled) {
                                return;
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        // A cancel during the request suppresses both the listener and the callback, even after an
        // error.
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onTaskFinished(this);
        }
        if (error != null) {
            callback.sendFailure(code, null, error);
        } else {
            // 206 is reported as 200 because the buffer now holds the whole body.
            call.deliver(code == HttpURLConnection.HTTP_PARTIAL ? HttpURLConnection.HTTP_OK : code,
                    received.toByteArray(), callback);
        }
    }
}
