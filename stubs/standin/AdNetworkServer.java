/*
 * Stand-in for the adx and tan ad networks (ads, their media configs, track URLs, creatives); part of StandInServer.
 * Not an ad service: every request for any slot gets one plain ad of the asked type, built from the request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves canned ad network replies over the shared HttpServer. register maps the request paths to
 * adx, tan and mediaConfig, which parse each JSON request body and record it in lastAdxRequest or
 * lastTanRequest. They then build one ad or bid per requested impression, with creative, landing
 * and tracker URLs rooted at the request's Host header. Those URLs lead back to the creative,
 * track and landing handlers, which answer with a generated one-colour PNG, plain text, or a page
 * or redirect. The public static settings are read on each request and shape replies until reset()
 * restores their defaults.
 */
public final class AdNetworkServer {
    /** Replies with no ad at all. */
    public static volatile boolean empty = false;
    /** When set, adx ads carry this slot id in place of the requested one. */
    public static volatile String replyPmid = null;
    /** When set, adx ads carry this ad type in place of the requested one. */
    public static volatile Integer replyAdt = null;
    /** When set, adx ads carry this markup (adm) to render in place of their image. */
    public static volatile String replyAdm = null;
    /** The tan media config's validity in seconds and its no-fill flag (2 = no fill). */
    public static volatile int mediaConfigUpdateTime = 3600;
    public static volatile int adFlag = 1;
    /** Seconds the tan app may keep a reply and serve it again (its ext.offline); 0 keeps none. */
    public static volatile int offline = 0;
    /** The last ad request bodies, as sent. */
    public static volatile String lastAdxRequest = null;
    public static volatile String lastTanRequest = null;
    /** Each adx ad served gets its own creative id. */
    private static final AtomicInteger creativeIds = new AtomicInteger();

    private AdNetworkServer() {
    }

    /** Puts the settings back to a plain reply. */
    public static void reset() {
        empty = false;
        replyPmid = null;
        replyAdt = null;
        replyAdm = null;
        mediaConfigUpdateTime = 3600;
        adFlag = 1;
        offline = 0;
        lastAdxRequest = null;
        lastTanRequest = null;
    }

    static void register(HttpServer server) {
        server.createContext("/svr/api/v1/reqad", AdNetworkServer::adx);
        server.createContext("/tad/v2", AdNetworkServer::tan);
        server.createContext("/index.php", AdNetworkServer::mediaConfig);
        server.createContext("/creative/", exchange -> {
            StandInServer.log(exchange);
            String name = exchange.getRequestURI().getPath();
            StandInServer.reply(exchange, 200, "image/png", solidPng(name.contains("icon") ? 0x2e7d32 : 0x1565c0));
        });
        server.createContext("/track/", exchange -> {
            StandInServer.log(exchange);
            StandInServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/landing/", exchange -> {
            StandInServer.log(exchange);
            if (exchange.getRequestURI().getPath().startsWith("/landing/store")) {
                exchange.getResponseHeaders().set("Location", "https://play.google.com/store/apps/details?id=com.example.ad");
                StandInServer.reply(exchange, 302, "text/plain", new byte[0]);
            } else {
                StandInServer.reply(exchange, 200, "text/html", "<html><body>Ad landing page</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** adx: {imps:[{id, adt, pmid}]} → {code, msg, rid, ads:[…]}, one ad per imp. */
    private static void adx(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        lastAdxRequest = body;
        String base = base(exchange);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.addProperty("rid", "adx-" + System.nanoTime());
        JsonArray ads = new JsonArray();
        JsonElement imps = JsonParser.parseString(body).getAsJsonObject().get("imps");
        if (!empty && imps != null && imps.isJsonArray()) {
            for (JsonElement e : imps.getAsJsonArray()) {
                JsonObject imp = e.getAsJsonObject();
                String pmid = replyPmid != null ? replyPmid : imp.get("pmid").getAsString();
                int adt = replyAdt != null ? replyAdt : imp.get("adt").getAsInt();
                String query = "?net=adx&pmid=" + pmid + "&adt=" + adt;
                JsonObject ad = new JsonObject();
                ad.addProperty("id", creativeIds.incrementAndGet());
                ad.addProperty("adt", adt);
                ad.addProperty("pmid", pmid);
                ad.addProperty("title", "Stand-in ad");
                ad.addProperty("image", base + "/creative/image.png");
                ad.addProperty("icon", base + "/creative/icon.png");
                ad.addProperty("ldp", base + "/landing/page" + query);
                ad.addProperty("w", adt == 1 ? 320 : 300);
                ad.addProperty("h", adt == 1 ? 50 : 250);
                ad.addProperty("crvt", adt == 2 ? 6 : 1);
                ad.addProperty("countdown", 3);
                ad.add("imptk", array(base + "/track/imp" + query));
                ad.add("clktk", array(base + "/track/click" + query));
                if (replyAdm != null) {
                    ad.addProperty("adm", replyAdm);
                }
                if (adt == 3) {
                    JsonObject nativeAd = new JsonObject();
                    nativeAd.addProperty("title", "Stand-in native ad");
                    nativeAd.addProperty("desc", "A plain ad from the stand-in server");
                    nativeAd.addProperty("ctatext", "Open");
                    nativeAd.add("icon", image(base + "/creative/icon.png", 64, 64));
                    nativeAd.add("image", image(base + "/creative/image.png", 300, 250));
                    ad.add("native", nativeAd);
                }
                ads.add(ad);
            }
        }
        reply.addProperty("num", ads.size());
        reply.add("ads", ads);
        StandInServer.replyJson(exchange, 200, reply.toString());
    }

    /** tan: an OpenRTB-style request (imp[].ext.slot_id/ad_type, imp[].native.assets) → one bid. */
    private static void tan(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        lastTanRequest = body;
        String base = base(exchange);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "tan-" + System.nanoTime());
        reply.addProperty("bidid", request.has("id") ? request.get("id").getAsString() : "");
        reply.addProperty("nbr", empty ? 1001 : 0);
        reply.addProperty("customdata", empty ? "no fill" : "");
        JsonArray bids = new JsonArray();
        if (!empty && request.has("imp")) {
            for (JsonElement e : request.getAsJsonArray("imp")) {
                JsonObject imp = e.getAsJsonObject();
                JsonObject ext = imp.getAsJsonObject("ext");
                String slot = ext.get("slot_id").getAsString();
                int adType = ext.get("ad_type").getAsInt();
                String query = "?net=tan&slot=" + slot + "&ad_type=" + adType;
                JsonObject bid = new JsonObject();
                bid.addProperty("id", "bid-" + imp.get("id").getAsString());
                bid.addProperty("impid", imp.get("id").getAsString());
                bid.addProperty("price", 0.1);
                bid.addProperty("cid", "c1");
                bid.addProperty("iurl", base + "/creative/image.png");
                bid.addProperty("w", adType == 1 ? 320 : 300);
                bid.addProperty("h", adType == 1 ? 50 : 250);
                JsonObject bidExt = new JsonObject();
                bidExt.addProperty("source", 1);
                bidExt.addProperty("mat_type", 1);
                bidExt.addProperty("placement_id", slot);
                bidExt.addProperty("landing_url", base + "/landing/page" + query);
                bidExt.addProperty("button", "Open");
                bidExt.addProperty("starttime", 3);
                bidExt.add("imptrackers", urls(base + "/track/imp" + query));
                bidExt.add("clicktrackers", urls(base + "/track/click" + query));
                bid.add("ext", bidExt);
                if (imp.has("native")) {
                    bid.addProperty("adm", nativeMarkup(imp.getAsJsonObject("native"), base, query).toString());
                }
                bids.add(bid);
            }
        }
        JsonArray seatbid = new JsonArray();
        JsonObject seat = new JsonObject();
        seat.addProperty("seat", "self");
        seat.add("bid", bids);
        seatbid.add(seat);
        reply.add("seatbid", seatbid);
        JsonObject ext = new JsonObject();
        ext.addProperty("offline", offline);
        reply.add("ext", ext);
        StandInServer.replyJson(exchange, 200, reply.toString());
    }

    /** Answers each requested native asset under its id: images, the title, and data of the asked type. */
    private static JsonObject nativeMarkup(JsonObject requested, String base, String query) {
        JsonArray assets = new JsonArray();
        for (JsonElement e : requested.getAsJsonArray("assets")) {
            JsonObject want = e.getAsJsonObject();
            JsonObject asset = new JsonObject();
            asset.addProperty("id", want.get("id").getAsInt());
            if (want.has("img")) {
                int type = want.getAsJsonObject("img").get("type").getAsInt();
                JsonObject img = new JsonObject();
                img.addProperty("url", base + (type == 1 ? "/creative/icon.png" : "/creative/image.png"));
                img.addProperty("w", type == 1 ? 64 : 300);
                img.addProperty("h", type == 1 ? 64 : 250);
                asset.add("img", img);
            } else if (want.has("title")) {
                JsonObject title = new JsonObject();
                title.addProperty("text", "Stand-in native ad");
                asset.add("title", title);
            } else if (want.has("data")) {
                int type = want.getAsJsonObject("data").get("type").getAsInt();
                JsonObject data = new JsonObject();
                data.addProperty("value", type == 2 ? "A plain ad from the stand-in server" : "Stand-in");
                JsonObject dataExt = new JsonObject();
                dataExt.addProperty("type", type);
                data.add("ext", dataExt);
                asset.add("data", data);
            }
            assets.add(asset);
        }
        JsonObject markup = new JsonObject();
        markup.addProperty("ver", "1.1");
        markup.add("assets", assets);
        JsonObject link = new JsonObject();
        link.addProperty("url", base + "/landing/page" + query);
        link.add("clicktrackers", urls(base + "/track/click" + query));
        markup.add("link", link);
        markup.add("imptrackers", urls(base + "/track/imp" + query));
        return markup;
    }

    /** tan media config: the no-fill flag, its validity, and no sensitive words. */
    private static void mediaConfig(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange);
        JsonObject reply = new JsonObject();
        reply.addProperty("suc", 1);
        reply.addProperty("msg", "ok");
        reply.addProperty("config_update_time", mediaConfigUpdateTime);
        reply.addProperty("ad_flag", adFlag);
        JsonObject data = new JsonObject();
        JsonObject words = new JsonObject();
        words.addProperty("other", "");
        data.add("msg", array(words));
        JsonObject adConfig = new JsonObject();
        adConfig.addProperty("admob", 1);
        adConfig.addProperty("fan", 1);
        adConfig.addProperty("self", 1);
        data.add("ad_config", adConfig);
        reply.add("data", data);
        StandInServer.replyJson(exchange, 200, reply.toString());
    }

    private static JsonArray array(Object item) {
        JsonArray array = new JsonArray();
        if (item instanceof JsonElement) {
            array.add((JsonElement) item);
        } else {
            array.add(String.valueOf(item));
        }
        return array;
    }

    private static JsonArray urls(String url) {
        JsonObject tracker = new JsonObject();
        tracker.addProperty("url", url);
        return array(tracker);
    }

    private static JsonObject image(String url, int w, int h) {
        JsonObject image = new JsonObject();
        image.addProperty("img", url);
        image.addProperty("w", w);
        image.addProperty("h", h);
        return image;
    }

    /** A 16×16 PNG of one colour, written by hand (IHDR, IDAT, IEND). */
    private static byte[] solidPng(int rgb) throws IOException {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
