/*
 * Stand-in for the ad mediation's config server (media config, slot config); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class MediationServer {
    private MediationServer() {
    }

    static void register(HttpServer server) {
    }
}
