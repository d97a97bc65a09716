/*
 * Runs one request: execute hands a Runnable to the TranssionPoolManager pool, and perform does
 * the work on that thread. perform first asks the disk cache, when one is set, for a file under a
 * UrlKey of the url, and a hit is answered without any network traffic. On a miss, perform opens a
 * connection through openConnection(0), reads the body or the error body, and disconnects. A 2xx
 * reply then goes through deliver, which stores the bytes in the cache before calling sendSuccess.
 * All fields are final and set once, so one instance can be executed more than once.
 */
package com.transsion.http;

import android.util.Log;

import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.disk.DiskCacheApi;
import com.transsion.http.disk.EditWriter;
import com.transsion.http.impl.HttpCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A built request. execute runs it over HttpURLConnection on a background thread; a reply with a
 * 2xx status goes to onSuccess, any other status (with its code and body) or an I/O error (code
 * 0) to onFailure.
 */
public class RequestCall {

    private static final String TAG = "HttpClient";

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final byte[] body;
    private final int connectTimeout;
    private final int readTimeout;
    private final SSLSocketFactory sslSocketFactory;
    private final boolean log;
    /** Null when the reply is not cached. */
    private final DiskCacheApi diskCache;
    /**
     * Asks for a path as the third argument of sendSuccess; without a disk cache that argument is
     * always null.
     */
    private final boolean fetchFilePath;

    public RequestCall(String method, String url, Map<String, String> headers, byte[] body,
                       int connectTimeout, int readTimeout, SSLSocketFactory sslSocketFactory,
                       boolean log, DiskCacheApi diskCache, boolean fetchFilePath) {
        this.method = method;
        this.url = url;
        // Copied, so a later addHeader on the builder that owns the passed map does not change
        // this request; insertion order is the order in which headers are set on the connection.
        this.headers = new LinkedHashMap<>(headers);
        this.body = body;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.sslSocketFactory = sslSocketFactory;
        this.log = log;
        this.diskCache = diskCache;
        this.fetchFilePath = fetchFilePath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns at once; the callback is invoked from the pool's thread, not the caller's.
     */
    public void execute(final HttpCallbackImpl callback) {
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                perform(callback);
            }
        });
    }

    private void perform(HttpCallbackImpl callback) {
        // Stays 0 when an exception comes before any status is read, such as a refused connection,
        // so sendFailure then gets code 0.
        int code = 0;
        byte[] bytes = null;
        File cached = null;
        Throwable error = null;
        try {
            cached = diskCache != null ? diskCache.getFile(new UrlKey(url)) : null;
            if (cached != null) {
                // A hit is reported as 200 although no request was sent.
                code = HttpURLConnection.HTTP_OK;
                bytes = readAll(new FileInputStream(cached));
                log("cache hit " + url);
            } else {
                HttpURLConnection conn = openConnection(0);
                try {
                    code = conn.getResponseCode();
                    log(method + " " + url + " -> " + code);
                    // Only 200 to 299 count as success; for example, 304 or 404 read the error
                    // stream and go to sendFailure with that body.
                    if (code >= 200 && code < 300) {
                        bytes = readAll(conn.getInputStream());
                    } else {
                        // getErrorStream can return null when there is no error body; readAll then
                        // passes the null on as bytes.
                        bytes = readAll(conn.getErrorStream());
                        error = new IOException("HTTP " + code + " " + conn.getResponseMessage());
                    }
                } finally {
                    // In finally, so the connection is released even when reading the body throws.
                    conn.disconnect();
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught as well, so a failing cast or cache call reaches
            // sendFailure instead of escaping run().
            log(method + " " + url + " failed: " + e);
            error = e;
        }
        // The error is tested first, so a non-2xx reply with a body still fails. A cache hit skips
        // deliver, so the file is not written again.
        if (error != null) {
            callback.sendFailure(code, bytes, error);
        } else if (cached != null) {
            callback.sendSuccess(code, bytes, fetchFilePath ? cached.getPath() : null);
        } else {
            deliver(code, bytes, callback);
        }
    }

    /**
     * Opens the connection with this request's settings and sends its body; rangeStart above 0
     * asks for the rest of the content from that offset.
     */
    public HttpURLConnection openConnection(long rangeStart) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only https connections take the factory; plain http ignores it.
        if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Turns off URLConnection's own caching, so diskCache is the only cache in play.
        conn.setUseCaches(false);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header added with a null value is silently not sent.
            if (header.getValue() != null) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // For example, rangeStart 1024 sends "Range: bytes=1024-"; perform passes 0, so its
        // requests carry no Range.
        if (rangeStart > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        if (body != null) {
            conn.setDoOutput(true);
            // Sends a Content-Length equal to the body size and streams the body without buffering
            // it; an empty JSON body still sends length 0.
            conn.setFixedLengthStreamingMode(body.length);
            // getOutputStream connects, so the request goes out here, before the caller reads the
            // response code.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return conn;
    }

    /**
     * Hands a successful reply to the callback, after storing it in the disk cache when caching.
     */
    public void deliver(int code, final byte[] bytes, HttpCallbackImpl callback) {
        // Stays null when not caching, so fetchFilePath then yields null.
        String path = null;
        if (diskCache != null) {
            UrlKey key = new UrlKey(url);
            diskCache.writeFile(key, new EditWriter() {
                @Override
                public boolean write(File file) {
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                }
            });
            // writeFile names the committed file only when this call stored it; this is also
            // the one another request stored first.
            File file = diskCache.getFile(key);
            // A null file, for example when the write did not produce an entry, gives a null path.
            path = file != null ? file.getPath() : null;
        }
        callback.sendSuccess(code, bytes, fetchFilePath ? path : null);
    }

    private void log(String message) {
        if (log) {
            Log.d(TAG, message);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            // Returns null rather than an empty array, so callers can tell that there was no
            // stream.
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1; the stream is closed in finally even
            // if a read fails.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
