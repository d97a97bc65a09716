/*
 * Checks that after an app restart AdSourceRegistry reports the adx source as available with a
 * banner class under the key "adx", while fan is neither available nor listed. It needs the server
 * from StandInServer running for the start-up sync.
 */
package com.zero.mediation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zero.mediation.config.MediationTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdSourceRegistryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void appStartRegistersTheSourcesPresent() throws Exception {
        MediationTestSupport.restartApp();

        AdSourceRegistry registry = AdSourceRegistry.getInstance();
        assertTrue(registry.isAdxAvailable());
        assertNotNull(registry.getBannerClasses().get("adx"));
        assertFalse(registry.isFanAvailable());
        assertFalse(registry.getBannerClasses().containsKey("fan"));
    }
}
