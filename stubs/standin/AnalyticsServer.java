/*
 * Stand-in for the analytics collector (config, uploads); part of StandInServer. It answers the
 * config requests with a config made from its settings below (tids, intervals, keys), decodes the
 * uploads the way app.upload.UploadHelper encodes them (gzip, AES with the key at encrypt-index,
 * Base64), and keeps and prints the events it receives.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.transsion.athena.data.DataKeys;
import com.zero.common.event.TrackConstants;
import com.zero.ta.common.athena.AthenaTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsServer {
    /** Configured tids and their push interval in minutes ("cv"); -1 disables the tid. */
    public static final Map<Integer, Integer> TIDS = new ConcurrentSkipListMap<>();
    /** Minutes between the app's config and push checks ("s"). */
    public static volatile int intervalMinutes = 10;
    /** Whether the config asks every device to encrypt its uploads. */
    public static volatile boolean encrypt = true;
    /** Upload keys sent in the common config; by default the app's built-in ones. */
    public static final List<String> KEYS = Collections.synchronizedList(new ArrayList<String>());
    /** Every event received, in arrival order. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static final class Event {
        public final int tid;
        public final String name;
        public final JSONObject fields;

        Event(JSONObject fields) {
            this.tid = fields.optInt("tid");
            this.name = fields.optString("event");
            this.fields = fields;
        }

        @Override
        public String toString() {
            return fields.toString();
        }
    }

    static {
        // The app's own init event, and every tid that the mediation and the ad SDKs track.
        List<Integer> tids = new ArrayList<>(Arrays.asList(10460001, TrackConstants.AD_POOL, TrackConstants.AD_CONFIG, TrackConstants.AD_NETWORK));
        tids.addAll(AthenaTracker.adxMap.values());
        tids.addAll(AthenaTracker.tanMap.values());
        for (int tid : tids) {
            TIDS.put(tid, 0);
        }
        for (byte[] key : DataKeys.defaultKeys) {
            KEYS.add(new String(key, StandardCharsets.UTF_8));
        }
    }

    private AnalyticsServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/athena/config", AnalyticsServer::commonConfig);
        server.createContext("/athena/tid-config", AnalyticsServer::tidConfig);
        server.createContext("/athena/upload", AnalyticsServer::upload);
    }

    private static void commonConfig(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        StandInServer.body(exchange);
        try {
            JSONObject config = new JSONObject().put("cv", 0).put("threshold", 150).put("once", 1).put("p", new JSONArray(new ArrayList<>(KEYS)));
            StandInServer.replyJson(exchange, 200, config.toString());
        } catch (Exception e) {
            StandInServer.replyJson(exchange, 500, "{}");
        }
    }

    /** Answers with the config of every configured tid whose first four digits are the request's sname. */
    private static void tidConfig(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        try {
            String sname = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getString("sname");
            JSONObject config = new JSONObject();
            for (Map.Entry<Integer, Integer> tid : TIDS.entrySet()) {
                if (String.valueOf(tid.getKey()).startsWith(sname)) {
                    config.put(String.valueOf(tid.getKey()), new JSONObject().put("cv", tid.getValue()).put("ur", 100)
                            .put("iw", 0).put("ct", 1).put("s", intervalMinutes)
                            .put("enmin", encrypt ? 100 : 0).put("enmax", 100));
                }
            }
            StandInServer.replyJson(exchange, 200, config.toString());
        } catch (Exception e) {
            StandInServer.replyJson(exchange, 400, "{}");
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        byte[] body = StandInServer.body(exchange);
        try {
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String data = new String(body, StandardCharsets.UTF_8);
            if (!md5(data).equals(exchange.getRequestHeaders().getFirst("md5"))) {
                StandInServer.replyJson(exchange, 200, "{\"code\":1,\"msg\":\"md5\"}");
                return;
            }
            if (!"0".equals(exchange.getRequestHeaders().getFirst("encrypt-level"))) {
                int index = Integer.parseInt(exchange.getRequestHeaders().getFirst("encrypt-index")) - 1;
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEYS.get(index).getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec("abcdefghijk1mnop".getBytes(StandardCharsets.UTF_8)));
                data = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            for (String line : data.split("\n")) {
                if (!line.isEmpty()) {
                    Event event = new Event(new JSONObject(line));
                    EVENTS.add(event);
                    System.out.println("[analytics] tid " + event.tid + " " + event.name + " " + event.fields);
                }
            }
            StandInServer.replyJson(exchange, 200, "{\"code\":0}");
        } catch (Exception e) {
            StandInServer.replyJson(exchange, 200, "{\"code\":2,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static String md5(String data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
