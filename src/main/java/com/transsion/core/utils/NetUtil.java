/*
 * Reports the active network through ConnectivityManager and the Wi-Fi MAC through WifiManager,
 * both reached through CoreUtil's context. Any failure gives false, -1 or an empty string instead
 * of an exception.
 */
package com.transsion.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.transsion.core.CoreUtil;

/**
 * Network state from ConnectivityManager.
 */
public class NetUtil {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean checkNetworkState() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager.TYPE_* of the connected network, or -1 when there is none.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that is still connecting counts as none, so the result is -1 rather than, say,
        // TYPE_WIFI (1).
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getWLANMAC() {
        try {
            WifiManager wifi = (WifiManager) CoreUtil.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A null context or a missing Wi-Fi service makes this line throw, and the catch
            // returns "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) CoreUtil.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null; that case and a null context both end up as "no
            // network".
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
