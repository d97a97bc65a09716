/*
 * Stand-in for the ad mediation's config server (media config, slot config); part of StandInServer.
 * GET /common/conf/v1/ssp/ad answers the media config (ads switch, silence days, refresh hours);
 * POST /svr/api/v1/network answers the config of the slot the request names: its ad type and the
 * ad sources it lists. The public static settings below are what it answers; tests may change them.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MediationServer {
    /** Media config: 1 ads on, 0 off; silence days; hours before the app asks again. */
    public static int adFlag = 1;
    public static int silenceDays = 0;
    public static int mediaOffdur = 24;
    /** Slot config: reply code (0 success) and hours the app keeps it. */
    public static int code = 0;
    public static int slotOffdur = 1;
    /** Ad type of each slot (1 banner, 2 interstitial, 3 native, 5 entirety, 6 rewarded); others get 1. */
    public static final Map<String, Integer> ADT = new ConcurrentHashMap<>();
    /** Sources each slot lists; a slot not named here lists DEFAULT_SOURCES. */
    public static final Map<String, List<Source>> SOURCES = new ConcurrentHashMap<>();
    public static final List<Source> DEFAULT_SOURCES = new ArrayList<>(Collections.singletonList(new Source(4, null, 1, 30, 0)));

    static {
        ADT.put("YOUR_BANNER_SLOT_ID", 1);
        ADT.put("YOUR_INTERSTITIAL_SLOT_ID", 2);
    }

    /** One ad source of a slot: source id (4 adx, 1 tan, 2 admob), pmid (null: the slot id), priority, ttl (minutes), delay. */
    public static final class Source {
        final int id;
        final String pmid;
        final int priority;
        final int ttl;
        final int delay;

        public Source(int id, String pmid, int priority, int ttl, int delay) {
            this.id = id;
            this.pmid = pmid;
            this.priority = priority;
            this.ttl = ttl;
            this.delay = delay;
        }
    }

    private MediationServer() {
    }

    static void register(HttpServer server) {
        Gson gson = new Gson();
        server.createContext("/common/conf/v1/ssp/ad", exchange -> {
            StandInServer.log(exchange);
            Map<String, Object> sources = new LinkedHashMap<>();
            sources.put("fan", 0);
            sources.put("admob", 1);
            sources.put("tan", 1);
            sources.put("adx", 1);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("adFlag", adFlag);
            config.put("offdur", mediaOffdur);
            config.put("silenceDays", silenceDays);
            config.put("ad_config", sources);
            StandInServer.replyJson(exchange, 200, gson.toJson(config));
        });
        server.createContext("/svr/api/v1/network", exchange -> {
            StandInServer.log(exchange);
            String slotId;
            try {
                JsonObject request = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
                slotId = request.get("slotid").getAsString();
            } catch (RuntimeException e) {
                StandInServer.replyJson(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
                return;
            }
            List<Map<String, Object>> networks = new ArrayList<>();
            for (Source source : SOURCES.getOrDefault(slotId, DEFAULT_SOURCES)) {
                Map<String, Object> network = new LinkedHashMap<>();
                network.put("id", source.id);
                network.put("pmid", source.pmid != null ? source.pmid : slotId);
                network.put("priority", source.priority);
                network.put("ttl", source.ttl);
                network.put("delay", source.delay);
                network.put("cap", 1);
                networks.add(network);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", code);
            body.put("cid", Math.abs(slotId.hashCode() % 10000));
            body.put("rid", UUID.randomUUID().toString());
            body.put("msg", code == 0 ? "success" : "error");
            body.put("slotid", slotId);
            body.put("adt", ADT.getOrDefault(slotId, 1));
            body.put("adnum", 1);
            body.put("offdur", slotOffdur);
            body.put("network", networks);
            StandInServer.replyJson(exchange, 200, gson.toJson(body));
        });
    }
}
