/*
 * Stand-in for the servers this app talks to (ad mediation config, the adx and tan ad networks, the
 * analytics collector): none of them can be had here. One small HTTP server on 127.0.0.1; start()
 * points the app at it through the "server.base" system property, which the SDKs' server settings read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInServer {
    public static final String SETTING = "server.base";
    /** Every request seen, as "METHOD path?query", in arrival order. */
    public static final List<String> REQUESTS = new ArrayList<>();

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once (port 0 picks a free port), sets server.base to it and returns that base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            MediationServer.register(server);
            AdNetworkServer.register(server);
            AnalyticsServer.register(server);
            server.start();
        }
        // Set each time: a test in another Robolectric sandbox may have pointed it at its own server.
        System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        return System.getProperty(SETTING);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(SETTING);
        }
    }

    static void log(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query);
        synchronized (REQUESTS) {
            REQUESTS.add(line);
        }
        System.out.println("[server] " + line);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJson(HttpExchange exchange, int code, String json) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
