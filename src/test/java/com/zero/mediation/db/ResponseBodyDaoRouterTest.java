/*
 * Loads a banner through TBannerAd so that the slot config is fetched from the network endpoint
 * and stored by ResponseBodyDaoRouter. The config is then read back after the database is
 * reopened. The assertions check the stored ad type, that the entry has not expired, and the id
 * and pmid of the first network entry.
 */
package com.zero.mediation.db;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zero.mediation.ad.TBannerAd;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.MediationTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseBodyDaoRouterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void slotConfigIsFetchedStoredAndReadBackFromTheDatabase() throws Exception {
        MediationTestSupport.restartApp();
        String slot = "YOUR_BANNER_SLOT_ID";
        // Deleting every row first means getAdMsgById only turns non-null once this load has
        // stored its reply.
        ResponseBodyDaoRouter.getInstance().deleteAll();
        int before = requests("POST /svr/api/v1/network");

        new TBannerAd(RuntimeEnvironment.getApplication(), slot, 0).loadAd();
        MediationTestSupport.waitFor(() -> ResponseBodyDaoRouter.getInstance().getAdMsgById(slot) != null);
        // Exactly one POST shows that the load fetched the slot config once.
        assertEquals(before + 1, requests("POST /svr/api/v1/network"));

        // Read back from the database file, as the next start would.
        MediationTestSupport.reopenDatabase();
        ResponseBody body = ResponseBodyDaoRouter.getInstance().getAdMsgById(slot);
        assertEquals(1, body.getAdt());
        assertFalse(body.isExpires());
        NetWork adx = body.getNetwork().get(0);
        assertEquals(4, adx.getId());
        assertEquals(slot, adx.getPmid());
    }
}
