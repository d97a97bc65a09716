/*
 * Checks that the network going away and coming back leads to exactly one media config request.
 * The test restarts the app and clears the stored config timing. It then broadcasts
 * CONNECTIVITY_ACTION twice, first with no active network and then with the original one, and
 * compares the server's request count before and after.
 */
package com.zero.mediation.config2;

import static com.zero.mediation.config.MediationTestSupport.requests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zero.common.utils.SpUtil;
import com.zero.mediation.config.MediationTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigDataServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void networkComingBackSyncsTheMediaConfig() throws Exception {
        MediationTestSupport.restartApp();
        SpUtil.getInstance().putInt("config_offdur_time", -1);
        SpUtil.getInstance().putLong("config_last_load_time", 0L);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that it can be put back after the broadcast that reports
        // none.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        int before = requests("GET /common/conf/v1/ssp/ad?");

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the no-network broadcast before the network returns, so
        // the receiver sees the loss first and the return second.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MediationTestSupport.waitForMediaConfig();

        // Exactly one more request means the return of the network caused a single sync, not one
        // per broadcast.
        assertEquals(before + 1, requests("GET /common/conf/v1/ssp/ad?"));
    }
}
