/*
 * Reads device identifiers through the context that CoreUtil holds. Each getter catches any
 * exception and turns null into an empty string, so callers never get null and never see a throw.
 * If CoreUtil.init has not run, the null context throws inside the try and the getter returns the
 * empty or false value.
 */
package com.transsion.core.deviceinfo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

/**
 * Device identifiers. What the device will not give (permission missing, no service) comes back
 * as an empty string.
 */
public class DeviceInfo {

    /**
     * The advertising id is served by Google Play services, which this build does not carry.
     */
    public static String getGAId() {
        return "";
    }

    public static String getAndroidID() {
        try {
            // A null context from CoreUtil fails here with a NullPointerException, which the catch
            // turns into an empty string.
            String id = Settings.Secure.getString(CoreUtil.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        try {
            // Without the phone-state permission, getImei throws a SecurityException; the catch
            // returns an empty string.
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator() {
        try {
            String op = telephony().getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBTMAC() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on a device without Bluetooth, so that case is
            // checked here rather than left to the catch.
            String mac = adapter == null ? null : adapter.getAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isPad() {
        try {
            // Masking screenLayout keeps only the size class. LARGE and XLARGE pass the >= LARGE
            // test and count as a pad, while SMALL and NORMAL do not.
            int size = CoreUtil.getContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This helper has no guard of its own; a null context or service throws into the caller's
     * catch.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) CoreUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
