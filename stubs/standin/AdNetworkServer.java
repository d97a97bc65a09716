/*
 * Stand-in for the adx and tan ad networks (ads, their media configs, track URLs, creatives); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class AdNetworkServer {
    private AdNetworkServer() {
    }

    static void register(HttpServer server) {
    }
}
