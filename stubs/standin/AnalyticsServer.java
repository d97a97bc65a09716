/*
 * Stand-in for the analytics collector (config, uploads); part of StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

final class AnalyticsServer {
    private AnalyticsServer() {
    }

    static void register(HttpServer server) {
    }
}
