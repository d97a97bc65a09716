/*
 * Checks how ServerManager builds its URLs from the server.base system property, and that the app
 * mode it sets is what AdxServerConfig reports. The first test clears the property and expects a
 * default base. It then sets a local base and expects the same config path on that base. The
 * second test sets each mode through ServerManager and reads it back from AdxServerConfig.
 */
package com.zero.mediation.config;

import static org.junit.Assert.assertEquals;

import com.zero.adx.config.AdxServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    @Test
    public void serverBaseReplacesSchemeAndHostAndKeepsThePath() {
        // The property is process-wide, so its earlier value is saved here and put back in the
        // finally block; without that, later tests in the same JVM would still see the local base.
        String saved = System.getProperty("server.base");
        try {
            System.clearProperty("server.base");
            assertEquals("https://ds.adserver.example/common/conf/v1/ssp/ad", ServerManager.getMediaConfigUrl());
            System.setProperty("server.base", "http://127.0.0.1:8123");
            assertEquals("http://127.0.0.1:8123/common/conf/v1/ssp/ad", ServerManager.getMediaConfigUrl());
            assertEquals("http://127.0.0.1:8123", ServerManager.getServerUrl());
        } finally {
            if (saved == null) {
                System.clearProperty("server.base");
            } else {
                System.setProperty("server.base", saved);
            }
        }
    }

    @Test
    public void testModeReachesTheAdSources() {
        ServerManager.setAppModle(ServerManager.TEST);
        assertEquals(AdxServerConfig.TEST, AdxServerConfig.getAppModle());
        ServerManager.setAppModle(ServerManager.APP_RELEASE);
        assertEquals(AdxServerConfig.APP_RELEASE, AdxServerConfig.getAppModle());
    }
}
