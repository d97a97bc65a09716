/*
 * Drives TAdManager start-up against the local server from StandInServer and checks the media
 * config request and what it changes. Each test resets the SDK through MediationTestSupport and
 * starts it, either through the application's onCreate or through TAdManager.init. It then waits
 * for the config before reading the server's request counts, the ad switch, the silence flag and
 * the registry of banner sources. MediationServer's static adFlag and silenceDays shape the reply
 * and are shared by all tests, so restoreServer puts them back after each one.
 */
package com.zero.mediation.config;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zero.common.utils.SpUtil;
import com.zero.mediation.util.AdSourceRegistry;
import com.zero.mediation.util.AdSwitchUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.MediationServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TAdManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void restoreServer() {
        MediationServer.adFlag = 1;
        MediationServer.silenceDays = 0;
    }

    @Test
    public void appStartFetchesTheMediaConfigAndItsSwitchTurnsAdsOff() throws Exception {
        // With adFlag at 0 the served config is expected to turn ads off, which
        // AdSwitchUtil.isAdEnabled reports once the sync has finished.
        MediationServer.adFlag = 0;
        MediationTestSupport.resetSdk();
        // The count is taken before start-up so that the check is independent of earlier tests
        // that also hit this path.
        int before = requests("GET /common/conf/v1/ssp/ad?");

        RuntimeEnvironment.getApplication().onCreate();
        MediationTestSupport.waitForMediaConfig();

        assertEquals(before + 1, requests("GET /common/conf/v1/ssp/ad?"));
        // The appid must come first in the query, since the match starts right after the question
        // mark and ends at an ampersand.
        assertTrue(requests("GET /common/conf/v1/ssp/ad?appid=" + TAdManager.getAppId() + "&") > 0);
        assertFalse(AdSwitchUtil.isAdEnabled());
    }

    @Test
    public void theConfigRequestCarriesAModelNameWithSpacesWhole() throws Exception {
        // The model name holds spaces; the assertion below expects each one encoded as %20 and the
        // model to be the last query parameter.
        ShadowBuild.setModel("Pixel 7 Pro");
        MediationTestSupport.resetSdk();
        TAdManager.init(RuntimeEnvironment.getApplication(), new TAdManager.AdConfigBuilder()
                .setAppToken("token").setAppId("1").build());
        MediationTestSupport.waitForMediaConfig();
        // REQUESTS is read under its own lock, since the server may add to it while the stream
        // runs.
        synchronized (StandInServer.REQUESTS) {
            assertTrue(StandInServer.REQUESTS.stream().anyMatch(request ->
                    request.startsWith("GET /common/conf/v1/ssp/ad?") && request.endsWith("&model=Pixel%207%20Pro")));
        }
    }

    @Test
    public void silencePeriodKeepsSourcesOffUntilItsDaysHavePassed() throws Exception {
        MediationTestSupport.resetSdk();
        MediationServer.silenceDays = 2;
        TAdManager.init(RuntimeEnvironment.getApplication(), new TAdManager.AdConfigBuilder()
                .setAppToken("token").setAppId("1").setSilence(2).build());
        MediationTestSupport.waitForMediaConfig();
        assertTrue(TAdManager.isSilence());
        assertTrue(AdSourceRegistry.getInstance().getBannerClasses().isEmpty());

        // The silence began three days ago; the next sync ends it and the sources start.
        SpUtil.getInstance().putLong("silence_millis", System.currentTimeMillis() - 3 * 24 * 3600_000L);
        // The stored off duration and last load time are reset before the sync, as
        // ConfigDataServerTest also does, so the stored timing does not hold this request back.
        SpUtil.getInstance().putInt("config_offdur_time", -1);
        SpUtil.getInstance().putLong("config_last_load_time", 0L);
        MediaConfigSync.syncMediaConfig();
        MediationTestSupport.waitForMediaConfig();
        assertFalse(TAdManager.isSilence());
        assertFalse(AdSourceRegistry.getInstance().getBannerClasses().isEmpty());
    }
}
