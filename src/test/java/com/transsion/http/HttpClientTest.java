/*
 * Tests HttpClient against a JDK HttpServer started on loopback before each test. Its one handler
 * records every request in seen as "method URI Content-Type User-Agent body". It replies with
 * IMAGE for /img (counting hits), 503 "down" for /fail, and "reply to " plus the request body for
 * any other path. Callbacks store their result in an AtomicReference that await polls while idling
 * the main looper, because callbacks delivered there only run when Robolectric idles it. Tests
 * that make several requests reset or replace that reference between calls.
 */
package com.transsion.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.transsion.http.impl.DownloadCallback;
import com.transsion.http.impl.HttpCallbackImpl;
import com.transsion.http.impl.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * The handler runs on server threads while the test reads from the JUnit thread, hence the
     * synchronized list.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts only /img hits, so the image test can tell a network fetch from a disk cache hit.
     */
    private final AtomicInteger imageHits = new AtomicInteger();
    /**
     * Served for /img and compared byte for byte in fetchImage.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // The body is read for every method, so a GET records an empty body, and the echo
                // reply is then just "reply to ".
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                // getFirst gives null for an absent header, which the concatenation writes as the
                // text "null", as the GET check expects.
                seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + " "
                        + ex.getRequestHeaders().getFirst("User-Agent") + " " + body);
                if (path.equals("/img")) {
                    imageHits.incrementAndGet();
                    reply(ex, 200, IMAGE);
                } else if (path.equals("/fail")) {
                    reply(ex, 503, "down".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, ("reply to " + body).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        // The base URL is built from the port actually bound, since it is only known after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getDeliversOnTheGivenLooperAndJsonPostSendsItsBody() {
        final AtomicReference<String> got = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        // The callback is tied to the main looper, and the thread check after await shows that
        // onSuccess ran on that looper's thread.
        HttpClient.get().url(base + "/track?id=7").addHeader("User-Agent", "ua-test").build()
                .execute(new StringCallback(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        thread.set(Thread.currentThread());
                        got.set(code + ":" + response);
                    }

                    @Override
                    public void onFailure(int code, String response, Throwable error) {
                        got.set("failure " + code);
                    }
                });
        await(got);
        assertEquals("200:reply to ", got.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // "null" is the missing Content-Type of the GET, and the line ends in a space because the
        // body is empty.
        assertEquals("GET /track?id=7 null ua-test ", seen.get(0));

        // Cleared so await waits for the POST's own reply instead of returning the GET's result at
        // once.
        got.set(null);
        HttpClient.postJson().content("{\"slotid\":\"s1\"}").url(base + "/ad")
                .addHeader("User-Agent", "ua-test").build()
                .execute(new StringCallback(true) {
                    @Override
                    public void onSuccess(int code, String response) {
                        got.set(code + ":" + response);
                    }

                    @Override
                    public void onFailure(int code, String response, Throwable error) {
                        got.set("failure " + code);
                    }
                });
        await(got);
        assertEquals("200:reply to {\"slotid\":\"s1\"}", got.get());
        // postJson is expected to send the Content-Type "application/json; charset=utf-8" together
        // with the JSON content unchanged.
        assertEquals("POST /ad application/json; charset=utf-8 ua-test {\"slotid\":\"s1\"}", seen.get(1));
    }

    @Test
    public void serverErrorReachesOnFailureWithItsCode() {
        final AtomicReference<String> got = new AtomicReference<>();
        // A 503 must reach onFailure carrying the status code, the response body and a non-null
        // error, which is encoded as "503:down:true".
        HttpClient.get().url(base + "/fail").build().execute(new StringCallback(true) {
            @Override
            public void onSuccess(int code, String response) {
                got.set("success " + code);
            }

            @Override
            public void onFailure(int code, String response, Throwable error) {
                got.set(code + ":" + response + ":" + (error != null));
            }
        });
        await(got);
        assertEquals("503:down:true", got.get());
    }

    @Test
    public void cachedImageIsDownloadedOnceThenServedFromDisk() {
        // The first fetch must reach the server once. The second, with cache(true), must leave the
        // hit count at 1 and give back the same file path.
        AtomicReference<String> first = fetchImage();
        assertEquals(1, imageHits.get());
        AtomicReference<String> second = fetchImage();
        assertEquals(1, imageHits.get());
        assertEquals(first.get(), second.get());
        assertTrue(new File(second.get()).isFile());
    }

    private AtomicReference<String> fetchImage() {
        final AtomicReference<String> path = new AtomicReference<>();
        // fetchFilePath(true) is expected to pick the onSuccess variant that has a path. If the
        // other variant ran, both fetches would give "no path" and the isFile check would fail.
        HttpClient.image(RuntimeEnvironment.getApplication()).cache(true).fetchFilePath(true)
                .url(base + "/img").build().execute(new HttpCallbackImpl(true) {
                    @Override
                    public void onSuccess(int code, byte[] bytes) {
                        path.set("no path");
                    }

                    @Override
                    public void onSuccess(int code, byte[] bytes, String filePath) {
                        assertArrayEquals(IMAGE, bytes);
                        path.set(filePath);
                    }

                    @Override
                    public void onFailure(int code, byte[] bytes, Throwable error) {
                        path.set("failure " + code);
                    }
                });
        await(path);
        return path;
    }

    @Test
    public void engineDownloadReportsProgressAndForgetsTheFinishedTask() {
        final AtomicReference<String> got = new AtomicReference<>();
        final AtomicReference<Long> progress = new AtomicReference<>();
        // Obtains an engine by name with 2 as its second argument, and the test later checks its
        // tasks collection directly.
        DownloadEngineEx engine = DownloadEngineEx.getEngine("test", 2);
        engine.execute(HttpClient.get().url(base + "/img").build(), new DownloadCallback(true) {
            @Override
            public void onProgress(long current, long total) {
                // Stores progress as a percentage. With the 8-byte IMAGE, the last call gives 8 *
                // 100 / 8 = 100, the value asserted below.
                progress.set(current * 100 / total);
            }

            @Override
            public void onSuccess(int code, byte[] bytes) {
                got.set(code + ":" + bytes.length);
            }

            @Override
            public void onFailure(int code, byte[] bytes, Throwable error) {
                got.set("failure " + code);
            }
        });
        await(got);
        assertEquals("200:" + IMAGE.length, got.get());
        assertEquals(Long.valueOf(100), progress.get());
        // The finished download must have been removed from the engine's task collection.
        assertTrue(engine.tasks.isEmpty());
    }

    /** Waits for the value, running the main looper's posted work meanwhile. */
    static void await(AtomicReference<?> value) {
        // idleFor moves the looper clock on by 10 ms on each round, so delayed posts also run.
        // After 10 seconds the loop stops and assertNotNull fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no reply in time", value.get());
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // Sending the exact length as a fixed content length means closing the stream ends the
        // response.
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
