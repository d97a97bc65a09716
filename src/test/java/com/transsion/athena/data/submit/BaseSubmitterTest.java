/*
 * Checks that turning analytics off through AthenaAnalytics.enable makes
 * DiskSubmitter.checkNetwork refuse a tid, even while a wifi network is connected and the tid's
 * config has iw set.
 */
package com.transsion.athena.data.submit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.transsion.athena.entry.config.AppConfig;
import com.transsion.ga.AthenaAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseSubmitterTest {

    @Test
    public void disabledUploadHoldsWifiOnlyTidsToo() {
        Context context = RuntimeEnvironment.getApplication();
        // A connected wifi network and a server config for tid 10490002 with iw 1 make
        // checkNetwork pass first, so the later false comes only from the switch.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppConfig.getInstance().setServerData("{\"10490002\":{\"cv\":0,\"ur\":100,\"iw\":1,\"ct\":1}}");
        DiskSubmitter submitter = new DiskSubmitter(context);
        assertTrue(submitter.checkNetwork("10490002", 1));
        AthenaAnalytics.enable(false);
        try {
            assertFalse(submitter.checkNetwork("10490002", 1));
        } finally {
            AthenaAnalytics.enable(true);
        }
    }
}
