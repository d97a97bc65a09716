/*
 * Checks NetUtil against the active network of the shadowed ConnectivityManager. A connected wifi
 * network must give true and TYPE_WIFI, while no active network or a disconnected one must give
 * false and -1.
 */
package com.transsion.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    /**
     * The application's own connectivity service, whose shadow each test sets up before calling
     * NetUtil.
     */
    private final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void connectedNetworkIsReportedWithItsType() {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.checkNetworkState());
        assertEquals(ConnectivityManager.TYPE_WIFI, NetUtil.getNetworkType());
    }

    @Test
    public void noActiveOrDisconnectedNetworkMeansNoNetwork() {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtil.checkNetworkState());
        assertEquals(-1, NetUtil.getNetworkType());

        // A network that exists but is disconnected must count the same as none, type included.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetUtil.checkNetworkState());
        assertEquals(-1, NetUtil.getNetworkType());
    }
}
